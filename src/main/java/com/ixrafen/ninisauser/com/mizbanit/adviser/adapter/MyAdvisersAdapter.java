/*
 * Shows the user's advice meetings in a RecyclerView, one row per Meeting, by inflating a shared
 * row layout and filling it in onBindViewHolder. Each bind picks an icon and a label from the
 * meeting type code, turns the start time from epoch seconds into a Persian calendar date and a
 * clock time, and loads the adviser photo with a fallback image. Tapping a row opens a detail
 * fragment chosen by type through MainActivity, but only after the owning MyAdvisersMainFragment
 * reports its page as fully loaded. The adapter reads the list it was given, and addMore appends
 * to that same list in place.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailOnlineMeetingAdvisersFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailPhoneMeetingAdvisersFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailTextAdvisersFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MyAdvisersMainFragment;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAdvisersAdapter extends RecyclerView.Adapter<MyAdvisersAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    /**
     * The list passed in by the caller: rows are read from it by position and addMore appends to
     * it, so the caller and the adapter share one list.
     */
    private List<Meeting> meetingList;
    private String locate;
    /**
     * The owner fragment, whose isPageCompleteLoad flag decides whether row clicks do anything.
     */
    private MyAdvisersMainFragment fragment;

    public MyAdvisersAdapter(Context context, List<Meeting> meetingList, String locate, MyAdvisersMainFragment fragment) {
        this.context = context;
        this.meetingList = meetingList;
        this.locate = locate;
        this.fragment = fragment;
    }

    /**
     * Appends the next batch to the shared list; RecyclerView draws the new rows only after the
     * caller notifies the adapter of the change.
     */
    public void addMore(List<Meeting> meetingList) {
        this.meetingList.addAll(meetingList);
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row's layout params resolve against it, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_advisers, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {
        Meeting meeting = meetingList.get(position);

        // Types 1 and 7 share the online look, 2 and 3 share the phone look, 4 and 5 use fixed
        // inline labels, and 8 is the text kind; the click handler below groups the types the same
        // way.
        switch (meeting.getMeetingType()) { // meeting type
            case 1:
            case 7:
                holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_language);
                holder.meetingType.setText(context.getResources().getString(R.string.advice_request_online));
                break;

            case 2:
            case 3:
                holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_phone_in_talk);
                holder.meetingType.setText(context.getResources().getString(R.string.my_advices_type_phone));
                break;

            case 4:
                holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_settings_voice);
                holder.meetingType.setText("مشاوره صوتی");
                break;
            case 5:
                holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_sms);
                holder.meetingType.setText("مشاوره پیامکی");
                break;

            case 8:
                holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_text_fields);
                holder.meetingType.setText(context.getResources().getString(R.string.my_advices_type_text));
                if (meeting.getStatus().equals(context.getResources().getString(R.string.expired))) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                }
                break;
        }

        holder.adviserName.setText(meeting.getAdviserName());
        holder.adviserCategory.setText(meeting.getTcTitleParent());
        holder.adviceDescription.setText(meeting.getSubject());

        // The start time is a string of epoch seconds, and multiplying by 1000 gives milliseconds,
        // so "1600000000" becomes 1600000000000. A null or non-numeric value throws
        // NumberFormatException, which is swallowed, so the value stays 0, the epoch.
        long gregorianTime = 0;
        try {
            gregorianTime = Long.parseLong(meeting.getStartDateTime()) * 1000;
        }
        catch (NumberFormatException e) {

        }
        // Built from the millisecond value so that the year, month and day come out in the Persian
        // calendar.
        PersianCalendar meetingTime = new PersianCalendar( gregorianTime );

        // Reads the font from the app assets on every bind and applies it only to the date text.
        Typeface typeFaceIranYekanMobile= Typeface.createFromAsset(context.getAssets(),  "fonts/iranYekanMobile.ttf");

        // The month index is shifted by one before display, so index 0 shows as 1. The date reads
        // as the localized prefix followed by year/month/day, with no zero padding.
        int month =  meetingTime.getPersianMonth() + 1;
        holder.adviceDate.setText(context.getResources().getString(R.string.date) + meetingTime.getPersianYear() + "/" + month + "/" + meetingTime.getPersianDay() );
        holder.adviceDate.setTypeface(typeFaceIranYekanMobile);

        // HH:mm gives a 24-hour clock in the device's default time zone, such as 14:05. When
        // parsing failed, it formats the epoch instead.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String time= formatter.format( new Date(gregorianTime));
        holder.adviceTime.setText(context.getResources().getString(R.string.time) + time);

        holder.adviceStatus.setText( meeting.getStatus() );

        holder.adviceStatus.setText( meeting.getStatus() );
        // For text meetings (type 8) whose shown status equals this literal, the status is swapped
        // for a second fixed literal. Other types keep the meeting's own status.
        if (holder.adviceStatus.getText().equals("منقضی شده") && meeting.getMeetingType() == 8)
            holder.adviceStatus.setText("برگزار شده");


        // Picasso loads the adviser photo URL into the round image; if that load fails, onError
        // loads the bundled default profile drawable into the same view.
        Picasso
                .with(context)
                .load(meeting.getAdviserImage())
                .into(holder.adviserImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso
                                .with(context)
                                .load(R.drawable.defualt_profile_image)
                                .into(holder.adviserImage);
                    }
                });


        // The listener is set again on every bind and captures this row's meeting, so a recycled
        // row always opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the owning fragment sets isPageCompleteLoad. The
                // context must be a MainActivity, or the cast throws ClassCastException.
                if (fragment.isPageCompleteLoad) {
                    Bundle b = new Bundle();
                    switch (meeting.getMeetingType()) {
                        case 1:
                        case 7:
                            // Each detail screen gets the meeting as a Parcelable under the key
                            // "meeting".
                            b.putParcelable("meeting", meeting);
                            ((MainActivity) context).showFragment(new DetailOnlineMeetingAdvisersFragment(), 0, 0, 0, 0, b);
                            break;
                        case 2:
                        case 3:
                            b.putParcelable("meeting", meeting);
                            ((MainActivity) context).showFragment(new DetailPhoneMeetingAdvisersFragment(), 0, 0, 0, 0, b);
                            break;

                        case 4:
                            holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_settings_voice);
                            holder.meetingType.setText("مشاوره صوتی");
                            break;
                        case 5:
                            holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_sms);
                            holder.meetingType.setText("مشاوره پیامکی");
                            break;

                        case 8:
                            holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_text_fields);
                            holder.meetingType.setText(context.getResources().getString(R.string.my_advices_type_text));
                            b.putParcelable("meeting", meeting);
                            // Text meetings also carry isText and isMyAdvice set to true, so the
                            // text detail fragment gets both flags from this list.
                            b.putBoolean("isText", true);
                            b.putBoolean("isMyAdvice", true);
                            ((MainActivity) context).showFragment(new DetailTextAdvisersFragment(), 0, 0, 0, 0, b);
                            break;
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the shared list's current size, so it grows after addMore.
        return meetingList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding a recycled row
     * does not search the layout again.
     */
    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {

        private TextView meetingType;
        private TextView adviserName;
        private TextView adviserCategory;
        private TextView adviceStatus;
        private TextView adviceDescription;
        private TextView adviceDate;
        private TextView adviceTime;
        private ImageView meetingTypeImage;
        private CircleImageView adviserImage;

        public AdviceCategoriesViewHolder(@NonNull View itemView) {
            super(itemView);

            meetingType = itemView.findViewById(R.id.layout_my_advisers_type_text);
            adviserName = itemView.findViewById(R.id.layout_my_advisers_name);
            adviserCategory = itemView.findViewById(R.id.layout_my_advisers_type);
            adviceStatus = itemView.findViewById(R.id.layout_my_advisers_status);
            adviceDescription = itemView.findViewById(R.id.layout_my_advisers_content);
            adviceDate = itemView.findViewById(R.id.layout_my_advisers_date);
            adviceTime = itemView.findViewById(R.id.layout_my_advisers_time);
            meetingTypeImage = itemView.findViewById(R.id.layout_my_advisers_type_icon);
            adviserImage = itemView.findViewById(R.id.layout_my_advisers_image);

        }
    }
}
