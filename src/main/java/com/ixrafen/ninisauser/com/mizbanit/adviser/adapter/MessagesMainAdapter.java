/*
 * Lists conversations as one row per message, showing the sender's name, the body, the register
 * date and time, an avatar and an unread marker. The avatar shows the other party: the recipient's
 * image when the current user (oauthId) sent the message, and the sender's image otherwise.
 * Tapping a row asks MainActivity to show a MessagesFragment for the meeting. The meeting comes
 * from the adapter's meetingId when that is non-zero, and from the message when it is 0.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.MeetingMessage;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MessagesFragment;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessagesMainAdapter extends RecyclerView.Adapter<MessagesMainAdapter.AdviceCategoriesViewHolder> {

    private Context context;
    private List<MeetingMessage> meetingMessageList;
    /**
     * Fixed meeting for every row's click; 0 means each message's own meeting id and type are used
     * instead.
     */
    private int meetingId;
    private int meetingType;
    private int oauthId;
    private String locate;

    public MessagesMainAdapter(Context context, List<MeetingMessage> meetingMessage, int meetingId, int meetingType, int oauthId, String locate) {
        this.context = context;
        this.meetingMessageList = meetingMessage;
        this.meetingId = meetingId;
        this.meetingType = meetingType;
        this.oauthId = oauthId;
        this.locate = locate;
    }

    /**
     * Appends in place to the list passed to the constructor. No notify call is made here, so new
     * rows appear only after the caller notifies the adapter.
     */
    public void addMore(List<MeetingMessage> meetings) {
        meetingMessageList.addAll(meetings);
    }

    @NonNull
    @Override
    public AdviceCategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_messages_main, parent, false);
        return new AdviceCategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceCategoriesViewHolder holder, int position) {


        MeetingMessage meetingMessage = meetingMessageList.get(position);
        holder.userToName.setText(meetingMessage.getUserFromFirsName() + " " + meetingMessage.getUserFromLastName());
        holder.message.setText(meetingMessage.getBodyMessage());

        // Seconds since the epoch scaled to milliseconds; an unparseable value leaves 0. The same
        // instant feeds both the date and the time below.
        long dateTime = 0;
        try {
            dateTime = (Long.parseLong(meetingMessage.getDateRegister())) * 1000L;
        } catch (NumberFormatException e) {
        }


        // One is added to the month before display, so a month value of 0 with year Y and day D
        // gives the date prefix followed by Y/1/D.
        PersianCalendar persianCalendar = new PersianCalendar(dateTime);
        int month = persianCalendar.getPersianMonth();
        month++;
        String tarikh = context.getResources().getString(R.string.date)
                + persianCalendar.getPersianYear()
                + "/" + month + "/"
                + persianCalendar.getPersianDay();
        holder.date.setText(tarikh);

        // A message sent by the current user shows the recipient's image. Names ending in ".pdf"
        // or ".PDF", and empty names, use the default image. Other names load from the media host
        // with a "medium_" prefix. The name must not be null here.
        if (meetingMessage.getUserIdFrom() == oauthId) {

            if (meetingMessage.getUserToImage().endsWith(".pdf")) {
                Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.userToImage);
            } else if (meetingMessage.getUserToImage().endsWith(".PDF")) {
                Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.userToImage);
            } else if (!meetingMessage.getUserToImage().isEmpty()) {
                Picasso.with(context).load("https://media.example/files/images/medium_" + meetingMessage.getUserToImage()).into(holder.userToImage);
            } else {
                Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.userToImage);
            }

        } else {
            // Otherwise the sender's image is used, with the same prefix and empty-name fallback
            // but no ".pdf" check; both branches load into the same view.
            if (!meetingMessage.getUserFromImage().isEmpty()) {
                Picasso.with(context).load("https://media.example/files/images/medium_" + meetingMessage.getUserFromImage()).into(holder.userToImage);
            } else {
                Picasso.with(context).load(R.drawable.defualt_profile_image).into(holder.userToImage);
            }
        }


        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(dateTime);
        String timeString = formatter.format(curDate);

        // The time string resource is followed by HH:mm in the default time zone.
        holder.time.setText(context.getResources().getString(R.string.time) + timeString);

        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Bold text and the unread marker show an unread message from the other party, and are
        // cleared otherwise for a recycled holder. The sender is compared with the stored "Oauth"
        // preference, which defaults to 894.
        if (meetingMessage.getIsRead() != 1 && meetingMessage.getUserIdFrom() != prefs.getInt("Oauth", 894)) {
            holder.userToName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.message.setTypeface(Typeface.DEFAULT_BOLD);
            holder.isReadImg.setVisibility(View.VISIBLE);
        } else {
            holder.userToName.setTypeface(Typeface.DEFAULT);
            holder.message.setTypeface(Typeface.DEFAULT);
            holder.isReadImg.setVisibility(View.GONE);
        }


        // The listener is reset on each bind and captures this row's message. "isMessage" true and
        // "isDone" "-" are put in both cases. context must be a MainActivity, since it is cast to
        // call showFragment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("isMessage", true);

                if (meetingId == 0) {
                    bundle.putInt("meeting_id", meetingMessage.getMeetingId());
                    bundle.putInt("meeting_type", meetingMessage.getMeetingType());
                    bundle.putString("isDone", "-");
                } else {
                    bundle.putInt("meeting_id", meetingId);
                    bundle.putInt("meeting_type", meetingType);
                    bundle.putString("isDone", "-");
                }
                ((MainActivity) context).showFragment(new MessagesFragment(), 0, 0, 0, 0, bundle);
            }
        });


    }


    @Override
    public int getItemCount() {
        return meetingMessageList.size();
    }


    /**
     * Holds the row views, looked up once per inflated layout.
     */
    public class AdviceCategoriesViewHolder extends RecyclerView.ViewHolder {

        private TextView userToName;
        private TextView message;
        private TextView date;
        private TextView time;
        private CircleImageView userToImage;
        private ImageView isReadImg;

        public AdviceCategoriesViewHolder(View itemView) {
            super(itemView);


            userToName = itemView.findViewById(R.id.layout_messages_main_name);
            message = itemView.findViewById(R.id.layout_messages_main_last_message_txt);
            date = itemView.findViewById(R.id.layout_messages_main_date);
            time = itemView.findViewById(R.id.layout_messages_main_time);
            userToImage = itemView.findViewById(R.id.layout_messages_main_image);
            isReadImg = itemView.findViewById(R.id.layout_messages_main_is_read_img);
        }
    }
}
