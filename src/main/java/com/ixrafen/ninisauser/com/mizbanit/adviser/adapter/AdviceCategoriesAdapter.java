/*
 * RecyclerView adapter that shows Category items as an image with a title, and opens a category's
 * advisers screen when a row is tapped. Rows are inflated from layout_category_adviser and bound
 * by position from the list passed in. A tap hands the chosen Category to
 * SingleCategoryAdvisersFragment through MainActivity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.SingleCategoryAdvisersFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdviceCategoriesAdapter extends RecyclerView.Adapter<AdviceCategoriesAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<Category> categoryList;

    public AdviceCategoriesAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        // The list is kept by reference, so later changes to it show only after the adapter is
        // notified.
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_category_adviser, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {
        final Category category = categoryList.get(position);
        holder.titleTextView.setText(category.getTitle());
        // getImageDrawable holds a drawable resource id, so Picasso loads a local resource here
        // rather than a URL.
        Picasso.with(context).load(category.getImageDrawable()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tapped Category goes into the bundle as a Parcelable under "category". The
                // context must be a MainActivity, or the cast on the next line throws
                // ClassCastException.
                bundle.putParcelable("category",category);
                ((MainActivity)context).showFragment(new SingleCategoryAdvisersFragment(),0, 0, 0, 0,bundle);
                // The main toolbar is a static view on MainActivity and is hidden after the
                // fragment is shown. The other adapters in this package that open the same
                // fragment leave the toolbar as it is.
                MainActivity.main_toolbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleTextView;
        public AdviceCategoriesViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.layout_category_adviser_image);
            titleTextView = itemView.findViewById(R.id.layout_category_adviser_title);
        }
    }
}
