/*
 * Lets the user look up advisers by typed name. The search button trims the text, asks ApiService
 * for matches in the user's saved locale, and fills the list with a SingleCategoryAdvisersAdapter,
 * or shows the not-found text when nothing comes back. The shared toolbar is hidden while this
 * screen is up, and the back icon pops the fragment stack through MainActivity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.SingleCategoryAdvisersAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

import java.util.List;

/**
 * Finds advisers by name; a found adviser opens the meeting request screen.
 */
public class AdviserSearchFragment extends Fragment {

    private View view;
    private ImageView backIcon;
    private EditText searchEditText;
    private TextView searchBtn, notFoundTextView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ApiService apiService;
    private UserSharedPref sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adviser_search, container, false);
        // Hidden here; AdviserMainFragment makes it visible again when the home screen is created.
        MainActivity.main_toolbar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before initEvents because the listeners are set on the views it looks up.
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            initEvents();
        }
    }

    private void initViews() {
        backIcon = view.findViewById(R.id.adviser_search_back);
        searchEditText = view.findViewById(R.id.adviser_search_edit_text);
        searchBtn = view.findViewById(R.id.adviser_search_btn);
        notFoundTextView = view.findViewById(R.id.adviser_search_not_found);
        recyclerView = view.findViewById(R.id.adviser_search_recycler);
        progressBar = view.findViewById(R.id.adviser_search_progress);
        // The layout manager is set once here; each search only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        apiService = new ApiService(getActivity());
        sharedPref = new UserSharedPref(getActivity());
    }

    private void search() {
        String text = searchEditText.getText().toString().trim();
        // Blank or whitespace-only input marks the field and sends no request.
        if (text.isEmpty()) {
            searchEditText.setError("نام مشاور را وارد کنید");
            return;
        }
        // The spinner shows, and any earlier not-found text is hidden, while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        apiService.searchAdvisers(text, sharedPref.getUserLocate(), new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String status, boolean finished) {
                // The answer may come after the screen is gone, so views are updated only while
                // the activity lives.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    if (list == null || list.isEmpty()) {
                        // Clearing the adapter removes the rows of a previous search, so they do
                        // not show beside the not-found text.
                        recyclerView.setAdapter(null);
                        notFoundTextView.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter gets the same locale that was used for the request.
                        recyclerView.setAdapter(new SingleCategoryAdvisersAdapter(getActivity(), list, sharedPref.getUserLocate()));
                    }
                }
            }

            // A failed request leaves the screen as it is.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void initEvents() {
        backIcon.setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).backstackFragment();
            }
        });
        // Each tap sends a new request, and nothing cancels an earlier one.
        searchBtn.setOnClickListener(v -> search());
    }
}
