/*
 * Shows the advisers of one category in a RecyclerView, one row per Adviser, and opens a
 * meeting-request screen when a row is tapped. Binding fills in the photo, the name and the parent
 * category title, tints the status button by online state, and sets the rating bar from a text
 * score. Missing or bad data falls back to defaults: a blank image URL or a failed load gives the
 * default profile picture, and a blank or unparsable score gives zero stars. Navigation goes
 * through MainActivity.showFragment, which receives the adviser as a Parcelable.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.RequestMeetingAdvisersFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SingleCategoryAdvisersAdapter extends RecyclerView.Adapter<SingleCategoryAdvisersAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    /**
     * Rows are read from this list by position; the adapter itself never adds to it or removes
     * from it.
     */
    private List<Adviser> adviserList;
    private String locate;

    public SingleCategoryAdvisersAdapter(Context context, List<Adviser> adviserList, String locate) {
        this.context = context;
        this.adviserList = adviserList;
        this.locate = locate;
    }


    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_single_category_adviser, parent, false);
        return new SingleCategoryAdvisersAdapter.AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {

        Adviser adviser = adviserList.get(position);



        // A null or whitespace-only URL skips the network load and goes straight to the default
        // picture. A real URL that fails to load falls back to the same picture in onError.
        if (adviser.getImageUrl() != null && !adviser.getImageUrl().trim().isEmpty()) {
            Picasso
                    .with( context )
                    .load(adviser.getImageUrl())
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso
                                    .with(context)
                                    .load(R.drawable.defualt_profile_image)
                                    .into(holder.imageView);

                        }
                    });
        }
        else {
            Picasso
                    .with( context )
                    .load(R.drawable.defualt_profile_image)
                    .into(holder.imageView);

        }


        holder.adviserName.setText( adviser.getName() );
        holder.adviserCategory.setText( adviser.getCategoryTitleParent() );

        // adviser status
        if (adviser.getOnlineStatus() == 1) { // online
            // Only an onlineStatus of exactly 1 counts as online. mutate() gives this button its
            // own drawable state, so the tint does not spread to other views that share the same
            // background.
            holder.adviserStatus.getBackground().mutate().setTint(ContextCompat.getColor(context, R.color.color_status_read));
        }
        else { // offline
            holder.adviserStatus.getBackground().mutate().setTint(ContextCompat.getColor(context, R.color.title_txt_color));
        }

        //rating bar adviser
        if (adviser.getTotalScore() != null && !adviser.getTotalScore().trim().isEmpty()) {
            // The score is a string: "4.5" parses to 4.5 stars, while a non-numeric value throws
            // NumberFormatException and leaves 0.
            float ratings = 0;
            try {
                ratings = Float.parseFloat( adviser.getTotalScore() );
            }
            catch (NumberFormatException e) {

            }
            holder.ratingBar.setRating( ratings );
        }
        else {
            // A null or blank score sets the bar to 0 explicitly, so a recycled holder does not
            // keep the stars of the row it showed before.
            holder.ratingBar.setRating(0);
        }

        // call to Fragment RequestMeetingAdvisersFragment
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole adviser is passed under the key "adviser". The context must be a
                // MainActivity for the cast to succeed.
                Bundle b = new Bundle();
                b.putParcelable("adviser", adviser);
                ((MainActivity) context).showFragment( new RequestMeetingAdvisersFragment(), 0,0,0,0, b );
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is simply the list size, and an empty list shows no rows.
        return adviserList.size();
    }

    /**
     * Finds each view once per inflated row; the same references are reused every time the holder
     * is recycled.
     */
    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageView; // ImageView adviser
        private FloatingActionButton adviserStatus; // online status adviser
        private TextView adviserName; // title adviser
        private TextView adviserCategory; // trans Categories
        private TextView adviceRequestBtn; // btn go to advising
        private RatingBar ratingBar; // rating bar

        public AdviceCategoriesViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.single_category_adviser_image);
            adviserStatus = itemView.findViewById(R.id.single_category_advisers_status_fb);
            adviserName = itemView.findViewById(R.id.single_category_adviser_name);
            adviserCategory = itemView.findViewById(R.id.single_category_adviser_type);
            adviceRequestBtn = itemView.findViewById(R.id.single_category_adviser_btn);
            ratingBar = itemView.findViewById(R.id.single_category_adviser_rating);
        }
    }
}
