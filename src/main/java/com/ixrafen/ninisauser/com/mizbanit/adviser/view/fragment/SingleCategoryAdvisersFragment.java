/*
 * Shows the advisers of one category passed in as the "category" argument. onCreateView hides the
 * main toolbar, inflates the layout only once and keeps it in view, and reads the argument.
 * onActivityCreated then runs four steps in a fixed order: initViews finds the widgets and creates
 * the ApiService, and the other three steps rely on them. Those steps fill the header, load the
 * category's top advisers into a vertical list, and hand the menu, search and back icons to the
 * host MainActivity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixrafen.ninisauser.com.mizbanit.adviser.adapter.SingleCategoryAdvisersAdapter;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SingleCategoryAdvisersFragment extends Fragment {

	private ImageView menuIcon,searchIcon,backIcon,categoryImage;
	private TextView categoryTitleTextView;
	private RecyclerView recyclerView;
	private View view;
	private ApiService apiService;
	private ProgressBar progressBar;
	private Category category;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		MainActivity.main_toolbar.setVisibility(View.GONE);
		// The inflated view is cached, so when the fragment's view is rebuilt the same layout is
		// returned and initViews finds the same widgets.
		if(view==null)
			view=inflater.inflate(R.layout.fragment_single_category_advisers,container,false);
		if(getArguments()!=null)
			category=getArguments().getParcelable("category");
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup is skipped if the host is gone or finishing, because every later step needs
		// getActivity().
		if(getActivity()!=null&&!getActivity().isFinishing())
		{
			initViews();
			setInformationIntoViews();
			setupRecyclerView();
			initEvents();
		}
	}

	private void initViews(){
		menuIcon=view.findViewById(R.id.single_category_advisers_more_events);
		searchIcon=view.findViewById(R.id.single_category_advisers_search);
		backIcon=view.findViewById(R.id.single_category_advisers_back);
		categoryImage=view.findViewById(R.id.single_category_advisers_category_image);
		categoryTitleTextView=view.findViewById(R.id.single_category_advisers_category_title);
		recyclerView=view.findViewById(R.id.single_category_advisers_recycler);
		progressBar=view.findViewById(R.id.single_category_advisers_progress);
		apiService=new ApiService(getActivity());
	}
	private void setInformationIntoViews(){
		Picasso.with(getActivity()).load(category.getImageDrawable()).into(categoryImage);
		categoryTitleTextView.setText(category.getTitle());
	}
	private void setupRecyclerView(){
		// The numeric id becomes a String by concatenation with "", and the same "fa" code is
		// passed to the adapter below.
		apiService.getAdvisersTopList(category.getId()+"", "fa", 100, new ApiService.OnListReceived() {
			@Override
			public void onReceived(List list, String statusCode, boolean finished) {
				// The reply arrives later, so the host may have finished by then; in that case
				// nothing is touched.
				if(getActivity()!=null&&!getActivity().isFinishing())
				{
					progressBar.setVisibility(View.GONE);
					// The list is bound only for a "success" status with at least one item;
					// otherwise only the spinner is hidden and the list stays blank.
					if(statusCode.equals("success")&&list.size()>0)
					{

						LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
						recyclerView.setLayoutManager(linearLayoutManager);
						SingleCategoryAdvisersAdapter adapter=new SingleCategoryAdvisersAdapter(getActivity(),list,"fa");
						recyclerView.setAdapter(adapter);

					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				// On a network error only the spinner is hidden; no message is shown.
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	private void initEvents(){
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler casts the host to MainActivity, so this fragment works only inside
				// that activity.
				if(getActivity()!=null&&!getActivity().isFinishing())
				{
					((MainActivity)getActivity()).showMenu(menuIcon);
				}
			}
		});

		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity()!=null&&!getActivity().isFinishing())
				{
					((MainActivity)getActivity()).showFragment(new AdviserSearchFragment(),0,0,0,0,null);
				}
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity()!=null&&!getActivity().isFinishing())
				{
					((MainActivity)getActivity()).backstackFragment();
				}
			}
		});
	}
}
