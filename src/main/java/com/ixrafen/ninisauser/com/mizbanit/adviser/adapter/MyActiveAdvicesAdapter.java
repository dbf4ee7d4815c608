/*
 * Lists the user's meetings with advisers. Each row shows the adviser's name, a category title,
 * the start date and time, a status text, a photo and a rating. Tapping a row hides MainActivity's
 * main toolbar and opens a detail fragment chosen by meeting type, passing the Meeting as a
 * Parcelable under "meeting". A type with no matching case does nothing. The context must be a
 * MainActivity for the casts in the click handler.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.FunctionsClass;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailOnlineMeetingAdvisersFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailPhoneMeetingAdvisersFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailTextAdvisersFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyActiveAdvicesAdapter extends RecyclerView.Adapter<MyActiveAdvicesAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<Meeting> meetingList;
    private String locate;

    public MyActiveAdvicesAdapter(Context context, List<Meeting> meetingList, String locate) {
        this.context = context;
        this.meetingList = meetingList;
        this.locate = locate;
    }

    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_active_adviser, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdviceCategoriesViewHolder holder, int position) {

        Meeting meeting = meetingList.get(position);

        holder.adviserName.setText(meeting.getAdviserName());
        holder.adviserCategory.setText(meeting.getTcTitleParent());
        // The start time is seconds since the epoch scaled to milliseconds, and an unparseable
        // value leaves 0. The same instant goes to FunctionsClass.getDate for the date and is
        // formatted as HH:mm for the time, each after its string resource prefix.
        long dateTime = 0;
        try {
            dateTime = (Long.parseLong(meeting.getStartDateTime())) * 1000L;
        } catch (NumberFormatException e) {
        }
        holder.adviceDate.setText((context.getResources().getString(R.string.date) + FunctionsClass.getDate(dateTime)));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(dateTime);
        String timeString = formatter.format(curDate);
        holder.adviceTime.setText(context.getResources().getString(R.string.time) + timeString);

        holder.adviceStatus.setText(meeting.getStatus());


        // Loads the adviser image path as given, with no host prefix. If Picasso reports an error,
        // the default profile image is loaded into the same view instead; success needs no extra
        // step.
        Picasso.with(
                context).load(meeting.getAdviserImage())
                .into(holder.adviserImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(R.drawable.defualt_profile_image)
                                .into(holder.adviserImage);
                    }
                });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();

                // Types 1 and 7 open the online detail, 2 and 3 the phone detail, and 8 the text
                // detail with "isText" true. The toolbar is hidden only inside a matched case, so
                // any other type leaves both the toolbar and the screen unchanged.
                switch (meeting.getMeetingType()) {
                    case 1:
                    case 7:
                        bundle.putParcelable("meeting", meeting);
                        MainActivity.main_toolbar.setVisibility(View.GONE);
                        ((MainActivity)context).showFragment(new DetailOnlineMeetingAdvisersFragment(),0,0,0,0,bundle);
                        break;

                    case 3:
                    case 2:
                        bundle.putParcelable("meeting", meeting);
                        MainActivity.main_toolbar.setVisibility(View.GONE);
                        ((MainActivity)context).showFragment(new DetailPhoneMeetingAdvisersFragment(),0,0,0,0,bundle);
                        break;
                    case 8:
                        bundle.putParcelable("meeting", meeting);
                        bundle.putBoolean("isText", true);
                        MainActivity.main_toolbar.setVisibility(View.GONE);
                        ((MainActivity)context).showFragment(new DetailTextAdvisersFragment(),0,0,0,0,bundle);
                        break;
                    default:
                }
            }
        });

        // A null or blank score sets 0 stars. Otherwise the text is parsed as a float, e.g. "4.5"
        // gives 4.5, and a value that fails to parse also gives 0. Setting the rating on every
        // bind replaces a recycled holder's old rating.
        if (meeting.getAdviserTotalScore() != null && !meeting.getAdviserTotalScore().trim().isEmpty()) {
            float rate = 0;
            try {
                rate = Float.parseFloat(meeting.getAdviserTotalScore());
            } catch (NumberFormatException e) {
            }
            holder.ratingBar.setRating(rate);
        } else {
            holder.ratingBar.setRating(0);
        }

    }


    @Override
    public int getItemCount() {
        return meetingList.size();
    }


    /**
     * Holds the row views, found once per inflated layout and reused on each bind.
     */
    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {


        private TextView adviserName;
        private TextView adviserCategory;
        private TextView adviceStatus;
        private TextView adviceDate;
        private TextView adviceTime;
        private CircleImageView adviserImage;
        private RatingBar ratingBar;


        public AdviceCategoriesViewHolder(View itemView) {
            super(itemView);


            adviserName = itemView.findViewById(R.id.layout_active_adviser_name);
            adviserCategory = itemView.findViewById(R.id.layout_active_adviser_type);
            adviceStatus = itemView.findViewById(R.id.layout_active_adviser_status);
            adviceDate = itemView.findViewById(R.id.layout_active_adviser_date);
            adviceTime = itemView.findViewById(R.id.layout_active_adviser_time);
            adviserImage = itemView.findViewById(R.id.layout_active_adviser_image);
            ratingBar = itemView.findViewById(R.id.layout_active_adviser_rating);

        }
    }
}
