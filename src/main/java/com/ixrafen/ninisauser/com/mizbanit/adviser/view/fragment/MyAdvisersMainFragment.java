/*
 * Shows the user's meetings as a paged list that can be pulled down to refresh. The layout is
 * inflated only once, and page 1 is fetched only when the view is new. setupRecyclerView requests
 * page 1 and then replaces the meetings list, layout manager, adapter and scroll listener.
 * onRefresh resets paging and calls setupRecyclerView again. Scrolling the NestedScrollView to its
 * bottom calls loadNextDataFromApi, which appends each later page to both meetings and the
 * adapter, gated by isPageCompleteLoad and isLastPage.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.DataFakeGenerator;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.MyAdvisersAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's meetings with pull-to-refresh, ten items a page.
 */
public class MyAdvisersMainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    //<editor-fold desc="Fields">
    private View view;
    /**
     * Number of the last page asked for: reset to 1 by onRefresh and raised before each later
     * request.
     */
    private Integer page = 1;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar, pageProgressBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView menuIcon, backIcon;
    private ApiService apiService;
    private LinearLayoutManager layoutManager;
    private MyAdvisersAdapter adapter;
    /**
     * Holds every meeting loaded so far: it is cleared and refilled from page 1, then extended
     * with each later page.
     */
    private List<Meeting> meetings;
    /**
     * These flags are public, unlike the other fields; the adapter is given this fragment
     * instance.
     */
    public boolean isPageCompleteLoad, isLastPage, isPageLoaded;
    private LinearLayout notFoundRootLayout;
    private UserSharedPref sharedPref;
    //</editor-fold>

    //<editor-fold desc="Override Methods">

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.main_toolbar.setVisibility(View.GONE);
        // Created on every onCreateView, so it exists before the first-page callback reads the
        // user locale.
        sharedPref=new UserSharedPref(getActivity());
        // A reused view keeps its list, so isPageLoaded tells onActivityCreated to skip the
        // first-page fetch.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_advisers_main, container, false);
            isPageLoaded = true;
        } else {
            isPageLoaded = false;
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            if (isPageLoaded)
                setupRecyclerView();
            initEvents();
        }
    }

    //</editor-fold>

    //<editor-fold desc="Methods">

    // <editor-fold desc="Init">
    private void initViews() {
        menuIcon = view.findViewById(R.id.my_advisers_main_more_events);
        backIcon = view.findViewById(R.id.my_advisers_main_back);
        recyclerView = view.findViewById(R.id.my_advisers_main_recycler);
        progressBar = view.findViewById(R.id.my_advisers_main_progress);
        refreshLayout = view.findViewById(R.id.my_advisers_swipe_refresh_layout);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        pageProgressBar = view.findViewById(R.id.my_advisers_main_page_progress);
        notFoundRootLayout = view.findViewById(R.id.my_advisers_main_not_found_root_layout);
        // A pull gesture calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        apiService = new ApiService(getActivity());
        // A new empty list is made on every initViews call, and setupRecyclerView fills it.
        meetings = new ArrayList<>();
    }

    private void setupRecyclerView() {
        // The user id is read from the "user" preferences under "Oauth", and 894 is returned when
        // the key is missing.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        List<Category> list = new ArrayList<>(DataFakeGenerator.getCategoryList());
        String ids = "";
        // Joins the category ids with commas, for example 2 and 7 into "2,7"; an empty category
        // list gives "".
        for (int i = 0; i < list.size(); i++) {
            ids += "" + list.get(i).getId();
            if (i + 1 != list.size()) {
                ids += ",";
            }
        }
        // The first page uses the "all" filter, page size "10", page "1" and the locale "fa"
        // passed literally, while later pages use the stored locale.
        apiService.getUserMeetingsList("" + sharedPreferences.getInt("Oauth", 894), ids, "all", "10", "1", "fa", 0,
                new ApiService.OnListReceived() {
                    @Override
                    public void onReceived(List list, String status, boolean finished) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Stops the refresh spinner on every reply, whether it is empty or
                            // not.
                            refreshLayout.setRefreshing(false);
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            isPageCompleteLoad = true;
                            // A null list and an empty one both lead to the not-found branch.
                            if (list != null && list.size() > 0) {
                                isLastPage = false;
                                // Clearing first keeps a refresh from doubling the rows already
                                // held.
                                meetings.clear();
                                meetings.addAll(list);
                                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                // A fresh adapter is built on every refresh, and the scroll view's
                                // one listener is set again.
                                adapter = new MyAdvisersAdapter(getActivity(), list, sharedPref.getUserLocate(), MyAdvisersMainFragment.this);
                                recyclerView.setAdapter(adapter);
                                // load the next page once the scroll view reaches its bottom
                                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                            @Override
                                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                // Loads when the last child's bottom exactly meets
                                                // the visible bottom edge; a child bottom of 1500,
                                                // height 700 and scrollY 800 gives diff 0.
                                                View viewIs = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                                                int diff = (viewIs.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                                                        .getScrollY()));
                                                if (diff == 0) {
                                                    loadNextDataFromApi();
                                                }
                                            }
                                        });
                            } else {
                                // The recycler and any earlier adapter stay as they were; only the
                                // not-found layout is added.
                                isLastPage = true;
                                if (notFoundRootLayout.getVisibility() == View.GONE) {
                                    notFoundRootLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    private void loadNextDataFromApi() {
        // Skips the call while a page is in flight or after an empty page, since the scroll
        // listener can fire many times at the bottom.
        if (isPageCompleteLoad && !isLastPage) {
            if (pageProgressBar.getVisibility() == View.GONE) {
                pageProgressBar.setVisibility(View.VISIBLE);
            }
            // Closing the gate before the request stops repeated scroll events from asking for the
            // same page.
            isPageCompleteLoad = false;
            page = page + 1;
            // The insert range starts after the last fully visible row; with row 4 fully visible,
            // the new rows are reported from position 5.
            final int positionStart = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            // Later pages ask for ten items of the category ids the adviser home saved.
            apiService.getUserMeetingsList("" + sharedPreferences.getInt("Oauth", 894), sharedPref.getCategoryIds(), "all", "10", "" + page, sharedPref.getUserLocate(), 0, new ApiService.OnListReceived() {
                @Override
                public void onReceived(final List list, String status, boolean finished) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        isLastPage = false;
                        if (pageProgressBar.getVisibility() == View.VISIBLE) {
                            pageProgressBar.setVisibility(View.GONE);
                        }
                        // Both the fragment's list and the adapter receive the new page; the
                        // insert notification is posted so it runs after this callback returns.
                        if (list.size() > 0) {
                            meetings.addAll(list);
                            adapter.addMore(list);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemRangeInserted(positionStart, list.size());
                                }
                            });
                        } else {
                            // An empty page marks the end, and later scrolls do nothing.
                            isLastPage = true;
                        }
                        // The gate reopens only after the page is handled, and only when the
                        // activity is still alive.
                        isPageCompleteLoad = true;
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    // </editor-fold>

    // <editor-fold desc="Events">
    private void initEvents() {
        // The menu is shown by MainActivity, anchored on this icon.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showMenu(menuIcon);
                }
            }
        });
        // Going back is handed to MainActivity's back-stack handling.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });
    }
    // </editor-fold>

    //</editor-fold>


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from page 1, and paging starts over from there.
        page = 1;
        // Clearing isLastPage lets paging resume after an earlier empty page.
        isLastPage = false;
        // Asks for page 1 again; its reply rebuilds the adapter and stops the spinner.
        setupRecyclerView();
    }
}
