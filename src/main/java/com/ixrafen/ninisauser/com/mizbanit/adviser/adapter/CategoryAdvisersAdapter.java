/*
 * RecyclerView adapter that lists categories, each row holding a title and a nested horizontal
 * list of that category's top advisers. Binding sets the title, then asks ApiService for up to 15
 * advisers of the category in the saved locale. The callback hides the row's progress bar and
 * fills the inner RecyclerView with an AdvisersSmallAdapter showing at most four of them. Tapping
 * a row opens SingleCategoryAdvisersFragment for its category through MainActivity, so the context
 * must be a MainActivity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.SingleCategoryAdvisersFragment;

import java.util.List;

public class CategoryAdvisersAdapter extends RecyclerView.Adapter<CategoryAdvisersAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<Category> categoryList;

    public CategoryAdvisersAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_category_advisers, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdviceCategoriesViewHolder holder, int position) {
        final Category category = categoryList.get(position);

        // The title is a fixed prefix followed by the category title.
        holder.categoryName.setText("مشاوره "+category.getTitle());

        // A new request is sent every time the row binds, including when a recycled row is rebound
        // while scrolling. A late response for a holder since rebound to another category is
        // dropped; the new binding's own request fills it.
        ApiService apiService = new ApiService(context);
        final UserSharedPref sharedPref = new UserSharedPref(context);
        // The category id is sent as a string, together with the saved locale and a limit of 15
        // results.
        apiService.getAdvisersTopList(category.getId() + "",sharedPref.getUserLocate(),15, new ApiService.OnListReceived() {
            @Override
            public void onReceived(List list, String statusCode, boolean finished) {
                // getAdapterPosition is compared with the position captured at bind time. If the
                // holder now shows another row, or reports NO_POSITION after removal, the response
                // is ignored.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                if (holder.progressBar.getVisibility() == View.VISIBLE) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                if (list!=null) {
                    // reverseLayout is true only when the saved locale is "ar". Any other value,
                    // including the default "fa", keeps the normal item order.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, sharedPref.getUserLocate().equals("ar"));
                    holder.recyclerView.setLayoutManager(linearLayoutManager);
                    // With 15 advisers returned, only indices 0 to 3 are shown; with 3 returned,
                    // the whole list is used. subList returns a view backed by the response list.
                    AdvisersSmallAdapter advisersSmallAdapter = new AdvisersSmallAdapter(context, list.size() > 4 ? list.subList(0, 4) : list,category);
                    // A new layout manager and adapter are set on every response, replacing
                    // whatever an earlier binding of this recycled holder had set.
                    holder.recyclerView.setAdapter(advisersSmallAdapter);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // On a failed request only the progress bar is hidden, and no adviser list is set.
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("category",category);
                ((MainActivity)context).showFragment(new SingleCategoryAdvisersFragment(),0,0,0,0,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryName;
        private ImageView arrowIcon;
        private RecyclerView recyclerView;
        private ProgressBar progressBar;

        public AdviceCategoriesViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.layout_category_advisers_title);
            arrowIcon = itemView.findViewById(R.id.layout_category_advisers_back);
            recyclerView = itemView.findViewById(R.id.layout_category_advisers_recycler);
            progressBar =itemView.findViewById(R.id.layout_category_advisers_progress);
        }
    }
}
