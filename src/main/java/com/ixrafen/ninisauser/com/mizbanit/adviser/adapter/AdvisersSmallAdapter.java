/*
 * RecyclerView adapter that shows advisers as round profile images with an online-status badge,
 * all belonging to one Category given at construction. Binding picks the image source from the
 * adviser's URL and tints the badge by online status. Tapping any row opens
 * SingleCategoryAdvisersFragment for that shared category through MainActivity.
 * CategoryAdvisersAdapter fills it with at most four advisers per category row.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.SingleCategoryAdvisersFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdvisersSmallAdapter extends RecyclerView.Adapter<AdvisersSmallAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<Adviser> adviserList;
    /**
     * Every row opens this same category when tapped, whichever adviser it shows.
     */
    private Category category;

    public AdvisersSmallAdapter(Context context, List<Adviser> adviserList,Category category) {
        this.context = context;
        this.adviserList = adviserList;
        this.category = category;
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_advisers, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {
        final Adviser adviser = adviserList.get(position);

        // The checks run in order. A URL ending in "pdf", for example "files/cv.pdf", gets the
        // default image. Any other non-empty URL is loaded. A null or empty URL falls back to the
        // default image.
        if (adviser.getImageUrl()!=null && adviser.getImageUrl().endsWith("pdf")){
            Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.imageView);
        } else if (adviser.getImageUrl()!=null && !adviser.getImageUrl().isEmpty()) {
            Picasso.with(context).load(adviser.getImageUrl()).into(holder.imageView);
        } else {
            Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.imageView);
        }

        // Only status 1 gets the read-status color; 0 or any other value gets the title text
        // color.
        if (adviser.getOnlineStatus() == 1) {
            // mutate() gives this badge its own drawable state, so tinting it does not change the
            // background of other views that share the same drawable.
            holder.adviserStatus.getBackground().mutate().setTint(ContextCompat.getColor(context, R.color.color_status_read));
        } else {
            holder.adviserStatus.getBackground().mutate().setTint(ContextCompat.getColor(context, R.color.title_txt_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("category",category);
                ((MainActivity)context).showFragment(new SingleCategoryAdvisersFragment(),0, 0, 0, 0,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adviserList.size();
    }

    /**
     * Reuses the name AdviceCategoriesViewHolder, but holds the adviser image and the status
     * button from layout_advisers.
     */
    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private FloatingActionButton adviserStatus;
        public AdviceCategoriesViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.layout_advisers_image);
            adviserStatus = itemView.findViewById(R.id.layout_advisers_status_fb);

        }
    }
}
