/*
 * Shows the user's meetings for a fixed set of category ids, loading the first page and then
 * appending further pages each time the user scrolls to the bottom of a NestedScrollView.
 * onActivityCreated binds the views, sets the title, requests page 1 through setupRecyclerView and
 * wires the menu and back icons; a swipe refresh calls setupRecyclerView again. The first-page
 * callback and loadNextDataFromApi share three fields. isPageCompleteLoad holds back a new request
 * until the previous reply arrives, isLastPage stops paging after an empty reply, and page counts
 * the pages requested so far. Each first-page reply rebuilds the adapter, and each later reply
 * extends it.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.DataFakeGenerator;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.MyTextualAdvicesAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTextualAdvicesMainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private ImageView menuIcon , backIcon;
    private RecyclerView recyclerView;
    private ApiService apiService;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar , pageProgressBar;
    private SwipeRefreshLayout refreshLayout;
    private List<Meeting> meetings;
    private MyTextualAdvicesAdapter adapter;
    /**
     * Page number sent with each follow-up request; each request asks for the next one.
     */
    private Integer page = 1 ;
    // category ids of the requests, first page and later ones
    private String categoryIds;
    private boolean isPageCompleteLoad;
    private NestedScrollView nestedScrollView;
    private boolean isLastPage;
    private View view;
    private LinearLayout notFoundRootLayout;
    private TextView pageTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_advisers_main , container , false);
        // The shared toolbar of MainActivity is hidden while this screen is shown; the layout
        // carries its own menu and back icons instead.
        MainActivity.main_toolbar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Everything is set up only with a live host activity; when skipped, no views are bound
        // and no refresh listener is set, so no request is ever made.
        if (getActivity() != null && !getActivity().isFinishing()){
            initViews();
            pageTitle.setText("مشاوره های متنی");
            setupRecyclerView();
            initEvents();
        }
    }

    private void initViews(){
        menuIcon = view.findViewById(R.id.my_advisers_main_more_events);
        backIcon = view.findViewById(R.id.my_advisers_main_back);
        recyclerView = view.findViewById(R.id.my_advisers_main_recycler);
        progressBar = view.findViewById(R.id.my_advisers_main_progress);
        refreshLayout = view.findViewById(R.id.my_advisers_swipe_refresh_layout);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        pageProgressBar = view.findViewById(R.id.my_advisers_main_page_progress);
        notFoundRootLayout = view.findViewById(R.id.my_advisers_main_not_found_root_layout);
        pageTitle = view.findViewById(R.id.my_advisers_page_title);
        // With this listener set, a swipe calls onRefresh, which requests page 1 again and
        // replaces the shown list.
        refreshLayout.setOnRefreshListener(this);
        apiService = new ApiService(getActivity());
        // Starts empty; each first-page reply clears and refills it, and its size gives the insert
        // position for later pages.
        meetings = new ArrayList<>();
    }

    private void setupRecyclerView(){
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The joined ids built below are not sent; the request uses the fixed list in categoryIds.
        List<Category> categoryList = new ArrayList<>(DataFakeGenerator.getCategoryList());
         String ids = "";
        // Joins the category ids with commas and adds no comma after the last one, so ids 4, 7 and
        // 9 give "4,7,9"; an empty category list leaves ids with no characters.
        for (int i = 0; i < categoryList.size(); i++) {
            ids += categoryList.get(i).getId();
            if ((i+1) != categoryList.size())
                ids += ",";
        }
        categoryIds = "1001,1000,1009,1011,1012,1014,1015,1016,1017,1019,1020,1018,1021,1022,1023,1024,1025,1026,1027,1028,1029,1030,1031,1032,1033,1034";
        // The first page is asked again (on refresh or return), so paging starts over after it.
        page = 1;
        // The user id comes from the "Oauth" int in the "user" preferences, or 894 when it is
        // unset, and is turned into a string by concatenation; the page argument is the literal
        // "1" here, while later requests pass the page counter.
        apiService.getUserMeetingsList(""+prefs.getInt("Oauth",894) , categoryIds  , "active" , "10" , "1" , "fa" , 8 , new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String statusCode, boolean finished) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    // The refresh spinner stops on every reply, whether the list is empty or not.
                    refreshLayout.setRefreshing(false);
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    // Set before the empty check, so the next scroll may request page 2; after an
                    // empty reply, isLastPage still blocks it.
                    isPageCompleteLoad = true;
                    // A null or empty reply hides the list, shows the not-found layout and sets
                    // isLastPage, so scrolling requests no further page.
                    if (list != null && list.size() > 0){
                        recyclerView.setVisibility(View.VISIBLE);
                        notFoundRootLayout.setVisibility(View.GONE);
                        isLastPage = false;
                        // Clearing first makes a refresh replace the earlier items instead of
                        // appending to them.
                        meetings.clear();
                        meetings.addAll(list);
                        // A new layout manager and adapter are made on each non-empty reply, so
                        // the recycler shows only this reply's items.
                        layoutManager = new LinearLayoutManager(getActivity() , LinearLayoutManager.VERTICAL , false);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new MyTextualAdvicesAdapter(getActivity(), list);
                        recyclerView.setAdapter(adapter);

                        // Each non-empty reply sets the scroll view's one listener, replacing the
                        // one an earlier refresh set.
                        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // diff is the bottom of the scroll view's last child minus the
                                // visible height plus the scroll offset. For a child bottom of
                                // 2400, a height of 1800 and a scrollY of 600, diff is 0 and the
                                // next page loads. At a scrollY of 599, diff is 1 and nothing
                                // happens.
                                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                                if (diff == 0) {
                                    // scrolled to the bottom: load the next page
                                    loadNextDataFromApi();
                                }
                            }
                        });
                    }else {
                        isLastPage = true;
                        recyclerView.setVisibility(View.GONE);
                        if (notFoundRootLayout.getVisibility() == View.GONE){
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

    private void loadNextDataFromApi(){
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Runs only when the previous reply has arrived and the last reply was not empty, so
        // repeated scroll events at the bottom while a request is pending do nothing.
        if (isPageCompleteLoad && !isLastPage){
            if (pageProgressBar.getVisibility() == View.GONE){
                pageProgressBar.setVisibility(View.VISIBLE);
            }
            // one request at a time, each for the following page
            isPageCompleteLoad = false;
            page = page + 1;
            // Records the item count before the request. With 10 items from page 1, the new items
            // are reported as inserted from position 10 onward.
            final int positionStart = meetings.size();
            // After the first page, page has just become 2 and is sent as the string "2"; the
            // other arguments match the first-page request.
            apiService.getUserMeetingsList(""+prefs.getInt("Oauth",894), categoryIds , "active" , "10" ,""+page , "fa" , 8 , new ApiService.OnListReceived() {
                @Override
                public void onReceived(List list, String statusCode, boolean finished) {
                    if (getActivity() != null && !getActivity().isFinishing()){
                        isPageCompleteLoad = true;
                        // isLastPage is reset on every reply and set again below only when the
                        // reply is empty.
                        isLastPage = false;
                        if (pageProgressBar.getVisibility() == View.VISIBLE){
                            pageProgressBar.setVisibility(View.GONE);
                        }
                        if (list.size() > 0){
                            meetings.addAll(list);
                            adapter.addMore(list);
                            // The insertion notice is posted to run after this callback returns
                            // and covers list.size() items starting at positionStart.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemRangeInserted(positionStart, list.size());
                                }
                            });
                        }else {
                            // An empty page ends the paging. It resumes only after a refresh whose
                            // first page is non-empty resets isLastPage.
                            isLastPage = true;
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    private void initEvents(){
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is passed to MainActivity.showMenu, which shows the menu; the back icon
                // below asks MainActivity to pop this fragment.
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).showMenu(menuIcon);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).backstackFragment();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeats the first-page request, which resets page to 1 and replaces the list and
        // adapter.
        setupRecyclerView();
    }
}
