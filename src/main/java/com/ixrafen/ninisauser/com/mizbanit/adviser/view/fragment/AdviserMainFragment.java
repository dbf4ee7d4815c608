/*
 * Builds the adviser home screen. On creation it joins and stores the category ids, then looks up
 * the views, fires two independent server requests and binds navigation. One request fills the
 * credit text and the two unread counters, and the other fills the active meetings list. Each
 * callback touches views only while the activity is still alive. Every button goes through show()
 * to MainActivity.showFragment, and a flag bundle tells the messages screen which list to open.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.DataFakeGenerator;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.AdviceCategoriesAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.CategoryAdvisersAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.MyActiveAdvicesAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.Config;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Home of the adviser tab: wallet balance, unread message counts, entries to the user's advices,
 * messages and wallet, the active meetings, and the categories each with a strip of top advisers.
 */
public class AdviserMainFragment extends Fragment {

    private View view;
    private ImageView searchIcon;
    private TextView creditTextView, addCreditBtn, myAdvicesBtn, allMessagesBtn, unreadMessagesBtn, textAdvicesBtn, activeTitleTextView;
    private RecyclerView categoriesIconRecyclerView, categoriesRecyclerView, activeRecyclerView;
    private ApiService apiService;
    private UserSharedPref sharedPref;
    private SharedPreferences prefs;
    /**
     * Comma-joined category ids, built in onCreateView and sent with the user info and meetings
     * requests.
     */
    private String ids = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adviser_main, container, false);
        // This tab shows the shared toolbar that the adviser sub screens hide.
        MainActivity.main_toolbar.setVisibility(View.VISIBLE);
        sharedPref = new UserSharedPref(getActivity());
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The category ids are joined with commas, e.g. "1025,1030"; later pages of the message
        // and meeting lists read them back from the preferences.
        List<Category> categoryList = DataFakeGenerator.getCategoryList();
        // Reset first because onCreateView can run again on the same instance when it comes back
        // from the back stack; without the reset the ids would be appended a second time.
        ids = "";
        // A comma follows every id but the last, so ids 1, 2, 3 give "1,2,3", and an empty
        // category list leaves ids empty.
        for (int i = 0; i < categoryList.size(); i++) {
            ids += categoryList.get(i).getId();
            if (i + 1 != categoryList.size()) {
                ids += ",";
            }
        }
        sharedPref.saveCategoryIds(ids);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has to come first because the next two steps read the fields it sets; a
        // finishing activity gets no setup at all.
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    private void initViews() {
        searchIcon = view.findViewById(R.id.adviser_main_search);
        creditTextView = view.findViewById(R.id.adviser_main_credit_txt);
        addCreditBtn = view.findViewById(R.id.adviser_main_add_credit_btn);
        myAdvicesBtn = view.findViewById(R.id.adviser_main_my_advices_btn);
        allMessagesBtn = view.findViewById(R.id.adviser_main_all_messages_btn);
        unreadMessagesBtn = view.findViewById(R.id.adviser_main_unread_messages_btn);
        textAdvicesBtn = view.findViewById(R.id.adviser_main_text_advices_btn);
        activeTitleTextView = view.findViewById(R.id.adviser_main_active_title);
        activeRecyclerView = view.findViewById(R.id.adviser_main_active_recycler);
        categoriesIconRecyclerView = view.findViewById(R.id.adviser_main_categories_icon_recycler);
        categoriesRecyclerView = view.findViewById(R.id.adviser_main_categories_recycler);
        apiService = new ApiService(getActivity());
    }

    private void setInformationIntoViews() {
        // The user id as a string, falling back to 894 when the "user" preferences have no Oauth
        // entry.
        String oauthId = "" + prefs.getInt("Oauth", 894);

        categoriesIconRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Both lists get the same category data: a horizontal strip of icons, and a vertical list
        // in which each category shows its advisers.
        categoriesIconRecyclerView.setAdapter(new AdviceCategoriesAdapter(getActivity(), DataFakeGenerator.getCategoryList()));
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        categoriesRecyclerView.setAdapter(new CategoryAdvisersAdapter(getActivity(), DataFakeGenerator.getCategoryList()));

        // The push token saved by the messaging service is handed to the adviser server.
        if (!sharedPref.getFirebaseToken().isEmpty()) {
            apiService.setFirebaseToken(oauthId, sharedPref.getFirebaseToken());
        }

        // Placeholder shown until the user info answer arrives; a failed request leaves it in
        // place.
        creditTextView.setText("درحال دریافت...");
        apiService.getUserInfos(oauthId, ids, "fa", new ApiService.OnUserInfosReceived() {
            @Override
            public void onReceived(String unreadMessages, String credit, String unreadTextualMessages) {
                try {
                    // If the credit is not numeric, neither value is stored; if only the unread
                    // count fails, the credit is still stored. Either way the texts below are
                    // still set from the raw strings.
                    Config.USER_CREDIT = Integer.parseInt(credit);
                    sharedPref.saveUnreadMessages(Integer.parseInt(unreadMessages));
                } catch (NumberFormatException ignored) {
                }
                // The answer can arrive after the user has left, so views are touched only while
                // the activity lives.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Grouped by thousands, so 1500000 shows as 1,500,000.
                    creditTextView.setText("موجودی شما : " + new DecimalFormat("#,###").format(Config.USER_CREDIT) + " تومان ");
                    unreadMessagesBtn.setText("پیام های جدید (" + unreadMessages + ")");
                    textAdvicesBtn.setText("مشاوره های متنی (" + unreadTextualMessages + ")");
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

        // Asks for the user's active meetings; the section changes only when at least one comes
        // back.
        apiService.getUserMeetingsList(oauthId, ids, "active", "10", "1", "fa", 0, new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String status, boolean finished) {
                // A null or empty list changes nothing, so the active title and list are made
                // visible only when there is a meeting to show.
                if (getActivity() != null && !getActivity().isFinishing() && list != null && list.size() > 0) {
                    activeTitleTextView.setVisibility(View.VISIBLE);
                    activeRecyclerView.setVisibility(View.VISIBLE);
                    activeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    activeRecyclerView.setAdapter(new MyActiveAdvicesAdapter(getActivity(), list, "fa"));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void initEvents() {
        searchIcon.setOnClickListener(v -> show(new AdviserSearchFragment(), null));
        addCreditBtn.setOnClickListener(v -> show(new AddCreditFragment(), null));
        myAdvicesBtn.setOnClickListener(v -> show(new MyAdvisersMainFragment(), null));
        // Both message buttons open the same screen; only the flag value "all" or "unread"
        // differs.
        allMessagesBtn.setOnClickListener(v -> show(new MessagesMainFragment(), flag("all")));
        unreadMessagesBtn.setOnClickListener(v -> show(new MessagesMainFragment(), flag("unread")));
        textAdvicesBtn.setOnClickListener(v -> show(new MyTextualAdvicesMainFragment(), null));
    }

    /**
     * Wraps one string under the key "flag" for the target fragment's arguments.
     */
    private Bundle flag(String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        return bundle;
    }

    /**
     * Navigation goes through MainActivity, so this fragment must be hosted by it; clicks that
     * come while the activity is finishing are dropped.
     */
    private void show(Fragment fragment, Bundle bundle) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainActivity) getActivity()).showFragment(fragment, 0, 0, 0, 0, bundle);
        }
    }
}
