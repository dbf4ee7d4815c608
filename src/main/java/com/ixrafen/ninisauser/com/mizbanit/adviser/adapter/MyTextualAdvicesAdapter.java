/*
 * Lists the user's text advice meetings in a RecyclerView, using the same row layout as the
 * general meetings list. Every row gets the text-advice icon and a fixed label whatever the
 * meeting's type, plus the adviser name, category, subject, date, time, status and photo. Tapping
 * a row opens DetailTextAdvisersFragment through MainActivity with the meeting and an isText flag,
 * without any loading check. addMore appends to the list handed to the constructor, so the caller
 * and the adapter share that list.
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
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.FunctionsClass;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailTextAdvisersFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyTextualAdvicesAdapter extends RecyclerView.Adapter<MyTextualAdvicesAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<Meeting> meetingList;

    public MyTextualAdvicesAdapter(Context context, List<Meeting> meetingList) {
        this.context = context;
        this.meetingList = meetingList;
    }

    /**
     * Appends to the shared list; the caller must notify the adapter afterwards for the new rows
     * to be drawn.
     */
    public void addMore( List<Meeting> meetingList ) {
        this.meetingList.addAll(meetingList);
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_advisers, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {
        Meeting meeting = meetingList.get(position);

        // The icon and label are the same for every row; the meeting type is never read here.
        holder.meetingTypeImage.setImageResource(R.drawable.ic_baseline_text_fields);
        holder.meetingType.setText("مشاوره متنی");

        holder.adviserName.setText( meeting.getAdviserName() );
        holder.adviserCategory.setText( meeting.getTcTitleParent() );
        holder.adviceDescription.setText( meeting.getSubject() );

        // Epoch seconds times 1000 gives milliseconds, so "1700000000" becomes 1700000000000. Null
        // or non-numeric input leaves 0, and the date and time below then both show the epoch.
        long gregorianTime = 0;
        try {
            gregorianTime = Long.parseLong(meeting.getStartDateTime()) * 1000;
        }
        catch (NumberFormatException e) {

        }
        // The date text comes from FunctionsClass.getDate on the millisecond value, after a fixed
        // localized prefix.
        holder.adviceDate.setText(" تاریخ : " + FunctionsClass.getDate(gregorianTime) );

        // A 24-hour HH:mm clock in the default time zone, shown after its own fixed prefix.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String time= formatter.format( new Date(gregorianTime));
        holder.adviceTime.setText(" ساعت : " + time);

        holder.adviceStatus.setText( meeting.getStatus() );

        // When the photo URL fails to load, onError puts the bundled default profile drawable in
        // its place.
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


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the general meetings list, this bundle holds only the meeting and isText,
                // without isMyAdvice, and the click does not wait for any page-loaded flag. The
                // context must be a MainActivity for the cast to succeed.
                Bundle b = new Bundle();
                b.putParcelable("meeting", meeting);
                b.putBoolean("isText", true);
                ((MainActivity)context).showFragment( new DetailTextAdvisersFragment(), 0, 0, 0, 0, b );
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the shared list's current size, including any rows added through addMore.
        return meetingList.size();
    }

    /**
     * Uses the same view ids as the general list's holder, since both adapters inflate
     * layout_my_advisers.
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
