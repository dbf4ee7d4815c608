/*
 * Shows the user's messages as a paged list, filtered by a flag taken from the arguments.
 * onCreateView inflates the layout only once and keeps it in view, and isPageLoaded records
 * whether the view is new. onActivityCreated then fetches page 1 through setupRecyclerView only
 * for a new view, or whenever the flag is "unread". The first reply builds the layout manager and
 * adapter and installs a listener on the NestedScrollView. Reaching the bottom of that view calls
 * loadNextDataFromApi, which appends later pages to the same adapter. isPageCompleteLoad and
 * isLastPage gate that call, so only one page request runs at a time and paging stops after an
 * empty page.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.DataFakeGenerator;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.MessagesMainAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.MeetingMessage;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MessagesMainFragment extends Fragment {
    //<editor-fold desc="Variables">
    private View view;
    /**
     * Number of the last page asked for: set to 1 by setupRecyclerView, raised before each later
     * request, and lowered again when that request fails.
     */
    private Integer page = 1;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar, pageProgressBar;
    private ImageView menuIcon, backIcon;
    private ApiService apiService;
    private LinearLayoutManager layoutManager;
    private MessagesMainAdapter adapter;
    /**
     * isPageCompleteLoad is false while a later page is in flight; isLastPage is set once a reply
     * comes back empty; isPageLoaded is true only when onCreateView inflated a new view.
     */
    private boolean isPageCompleteLoad, isLastPage, isPageLoaded;
    private LinearLayout notFoundRootLayout;
    /**
     * flag is sent to getUserMessages as the filter and picks the title; ids holds the
     * comma-joined category ids built for the first request.
     */
    private String flag, ids = "";
    private TextView pageTitleTextView;
    private UserSharedPref sharedPref;
    //</editor-fold>

    //<editor-fold desc="Override Methods">
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hides the activity's shared toolbar, because this layout has its own menu and back
        // icons.
        MainActivity.main_toolbar.setVisibility(View.GONE);
        // The inflated view is kept in the field and returned again when this fragment instance
        // builds its view a second time, so the list and adapter survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_messages_main, container, false);
            isPageLoaded = true;
        } else {
            isPageLoaded = false;
        }
        // Without arguments the fragment shows every message, using the "all" filter.
        if (getArguments() != null)
            flag = getArguments().getString("flag");
        else
            flag = "all";
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            // A reused view still holds its list, so it is fetched again only when new; the
            // "unread" filter is always refetched.
            if (isPageLoaded || flag.equals("unread"))
                setupRecyclerView();
            initEvents();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Methods">

    //<editor-fold desc="Init">
    private void initViews() {
        // Views are looked up again on every onActivityCreated, including for a reused view, so
        // the listeners set in initEvents attach to the current widgets.
        sharedPref = new UserSharedPref(getContext());
        menuIcon = view.findViewById(R.id.messages_main_more_events);
        backIcon = view.findViewById(R.id.messages_main_back);
        pageTitleTextView = view.findViewById(R.id.messages_main_page_title);
        progressBar = view.findViewById(R.id.messages_main_progress);
        pageProgressBar = view.findViewById(R.id.messages_main_page_progress);
        recyclerView = view.findViewById(R.id.messages_main_recycler);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        notFoundRootLayout = view.findViewById(R.id.messages_not_found_root_layout);
        apiService = new ApiService(getActivity());
    }

    private void setupRecyclerView() {
        // Only the unread filter changes the title; other flags keep the layout's own text.
        if (flag.equals("unread"))
            pageTitleTextView.setText("پیام های جدید");

        // The user id is read from the "user" preferences under "Oauth", and 894 is returned when
        // the key is missing.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        List<Category> list = new ArrayList<>(DataFakeGenerator.getCategoryList());
        ids = "";
        // Joins the category ids with commas and no trailing comma; for ids 3, 5 and 8 the result
        // is "3,5,8", and an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            ids += "" + list.get(i).getId();
            if (i + 1 != list.size()) {
                ids += ",";
            }
        }

        // The first page is asked again, so paging starts over after it.
        page = 1;
        // Asks for page "1" with a page size of "10"; the reply arrives later on the callback.
        apiService.getUserMessages("" + sharedPreferences.getInt("Oauth", 894), ids, flag, "10", "1", sharedPref.getUserLocate(), new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String status, boolean finished) {
                // The flag is saved on every reply, before the activity check, so it is stored
                // even if the screen has closed.
                sharedPref.saveIsOpenPageMessage(true);
                // The reply can arrive after the activity finishes, when touching the views would
                // be pointless.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (list != null) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        isPageCompleteLoad = true;
                        List<MeetingMessage> messageList = new ArrayList<>(list);
                        // A non-empty first page installs a new layout manager and adapter,
                        // replacing any from before.
                        if (messageList.size() > 0) {
                            isLastPage = false;
                            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter = new MessagesMainAdapter(getActivity(), messageList, 0, 0, sharedPreferences.getInt("Oauth", 894), sharedPref.getUserLocate());
                            recyclerView.setAdapter(adapter);
                            // load the next page once the scroll view reaches its bottom
                            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                        @Override
                                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                            // The last child is the scrolled content; diff is its
                                            // bottom minus the visible bottom edge. For example, a
                                            // child bottom of 2000 with height 800 and scrollY
                                            // 1200 gives 0 and triggers a load, while scrollY 1100
                                            // gives 100 and does nothing.
                                            View viewIs = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                                            int diff = (viewIs.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                                                    .getScrollY()));
                                            if (diff == 0) {
                                                loadNextDataFromApi();
                                            }
                                        }
                                    });
                        } else {
                            // An empty first page leaves nothing to page through, so later loads
                            // are blocked and the not-found layout replaces the list.
                            isLastPage = true;
                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                recyclerView.setVisibility(View.GONE);
                            }
                            if (notFoundRootLayout.getVisibility() == View.GONE) {
                                notFoundRootLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A null list, which onError also sends, hides the spinner and the list
                        // and shows the not-found layout.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        if (notFoundRootLayout.getVisibility() == View.GONE) {
                            notFoundRootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // shown as a reply without a list: the spinner stops and the empty state shows
                onReceived(null, "error", false);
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
            // Closing the gate before the request stops repeated scroll events from sending the
            // same page twice.
            isPageCompleteLoad = false;
            page = page + 1;
            // The insert range starts after the last fully visible row; with row 9 fully visible,
            // the new rows are reported from position 10.
            final int positionStart = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            // Later pages take their category ids from sharedPref.getCategoryIds(), not from the
            // ids string built for the first page.
            apiService.getUserMessages("" + sharedPreferences.getInt("Oauth", 894), sharedPref.getCategoryIds(), flag, "10", "" + page, sharedPref.getUserLocate(), new ApiService.OnListReceived() {
                @Override
                public void onReceived(final List list, String status, boolean finished) {
                    sharedPref.saveIsOpenPageMessage(true);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        isPageCompleteLoad = true;
                        isLastPage = false;
                        if (pageProgressBar.getVisibility() == View.VISIBLE) {
                            pageProgressBar.setVisibility(View.GONE);
                        }
                        if (list.size() > 0) {
                            adapter.addMore(list);
                            // The insert notification is posted to the view's message queue, so it
                            // runs after this callback returns and after addMore has stored the
                            // rows.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemRangeInserted(positionStart, list.size());
                                }
                            });
                        } else {
                            // An empty page marks the end, so loadNextDataFromApi does nothing
                            // from then on.
                            isLastPage = true;
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // the failed page is asked again on the next scroll to the bottom
                    page = page - 1;
                    // Reopening the gate and hiding the spinner let the same page be asked for
                    // again on the next scroll to the bottom.
                    isPageCompleteLoad = true;
                    pageProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    //</editor-fold>

    //<editor-fold desc="Events">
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
    //</editor-fold>

    //</editor-fold>

}
