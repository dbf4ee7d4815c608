/*
 * Shows the messages of one meeting conversation in three row kinds: system notices, messages sent
 * by the user whose id is oauth_id (green), and messages from anyone else (grey). getItemViewType
 * picks the kind from each message's flag and sender, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder then casts the holder back to that same kind, so all three
 * methods must agree on the type codes. Chat rows show body, date, time and a file link, sent rows
 * also show a read tick, and system rows show text built by getMessage.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.MeetingMessage;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MeetingMessage> meetingMessageList;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int TYPE_GREY = 100;
    private static int TYPE_GREEN = 200;
    private static int TYPE_SYSTEM = 300;
    /**
     * Id of the current user; a non-system message whose sender id equals it is drawn as a green
     * row.
     */
    private int oauth_id;
    /**
     * Compared with "fa" in getMessage; any other value makes the coded system notices empty
     * strings.
     */
    private String locate;

    /**
     * The list is stored by reference, so updateList later changes the caller's list object in
     * place.
     */
    public MessagesAdapter(Context context, List<MeetingMessage> meetingMessageList, int oauth_id, String locate) {
        this.context = context;
        this.meetingMessageList = meetingMessageList;
        this.oauth_id = oauth_id;
        this.locate = locate;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_GREEN) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_green, parent, false);
            return new GreenLayoutViewHolder(view);
        } else if (viewType == TYPE_GREY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_grey, parent, false);
            return new GrayLayoutViewHolder(view);
        }
        else {
            // Reached for TYPE_SYSTEM and for any other code, so the system holder is the fallback
            // layout.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_system, parent, false);
            return new SystemLayoutViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MeetingMessage meetingMessage = meetingMessageList.get(position);

        // The type is recomputed from the same position, so each cast below matches the holder
        // class that onCreateViewHolder built for this type.
        if (getItemViewType(position) == TYPE_SYSTEM) {

            // A null or blank body shows a fixed placeholder text, so getMessage is only reached
            // with a non-null body, which its equals calls rely on.
            if (meetingMessage.getBodyMessage() == null || meetingMessage.getBodyMessage().trim().isEmpty()) {
                ((SystemLayoutViewHolder) holder).message.setText("پیام نامشخص !");
            } else {
                ((SystemLayoutViewHolder) holder).message.setText(getMessage(meetingMessage.getBodyMessage(), meetingMessage.getMessageFlag(), meetingMessage.getMeetingType()));
            }

        } else if (getItemViewType(position) == TYPE_GREEN) {

            // An empty body hides the text view; a body shows it again, as a recycled holder may
            // have hidden it.
            if (meetingMessage.getBodyMessage() == null || meetingMessage.getBodyMessage().trim().isEmpty()) {
                ((GreenLayoutViewHolder) holder).message.setVisibility(View.GONE);
            } else {
                ((GreenLayoutViewHolder) holder).message.setVisibility(View.VISIBLE);
                ((GreenLayoutViewHolder) holder).message.setText(meetingMessage.getBodyMessage());
            }
            // The register date is read as seconds since the epoch and scaled to milliseconds,
            // e.g. "90" becomes 90000; a value that does not parse leaves 0, so the row shows the
            // epoch instant.
            long dateTime = 0;
            try {
                dateTime = (Long.parseLong(meetingMessage.getDateRegister())) * 1000L;
            } catch (NumberFormatException e) {
            }
            // HH:mm gives a 24-hour clock time in the default time zone, e.g. 14:05.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date date = new Date(dateTime);
            String timeString = formatter.format(date);
            // The Persian date comes from the same instant; one is added to its month before
            // display, so a month value of 0 is shown as year/1/day.
            PersianCalendar persianCalendar = new PersianCalendar(dateTime);
            int monthp = persianCalendar.getPersianMonth();
            ++monthp;
            ((GreenLayoutViewHolder) holder).date.setText((persianCalendar.getPersianYear() + "/" + monthp + "/" + persianCalendar.getPersianDay()));
            ((GreenLayoutViewHolder) holder).time.setText(timeString);
            // The file label is shown only for a non-blank address and hidden otherwise, so a
            // recycled holder does not keep a stale label.
            if (meetingMessage.getFileAddress() == null || meetingMessage.getFileAddress().trim().isEmpty()) {
                ((GreenLayoutViewHolder) holder).hasFileTextView.setVisibility(View.GONE);
            } else {
                ((GreenLayoutViewHolder) holder).hasFileTextView.setVisibility(View.VISIBLE);
            }

            ((GreenLayoutViewHolder) holder).hasFileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is replaced on every bind and reads the message captured here.
                    // Only an address starting with "http" (which includes "https") is opened with
                    // an ACTION_VIEW intent; any other address, or a blank one, shows a short
                    // toast instead.
                    if (meetingMessage.getFileAddress() == null || meetingMessage.getFileAddress().trim().isEmpty() || !meetingMessage.getFileAddress().startsWith("http")) {
                        Toast.makeText(context, "فایل پشتیبانی نمیشود", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(meetingMessage.getFileAddress()));
                        context.startActivity(i);
                    }
                }
            });

            // A read message shows the double tick, an unread one the single tick.
            if (meetingMessage.getIsRead() == 1) {
                ((GreenLayoutViewHolder) holder).isReadIcon.setImageResource(R.drawable.ic_baseline_done_all);
            } else {
                ((GreenLayoutViewHolder) holder).isReadIcon.setImageResource(R.drawable.ic_baseline_done);
            }
        } else {
            // Received rows follow the same steps as sent rows, but have no read tick.
            if (meetingMessage.getBodyMessage() == null || meetingMessage.getBodyMessage().trim().isEmpty()) {
                ((GrayLayoutViewHolder) holder).message.setVisibility(View.GONE);
            } else {
                ((GrayLayoutViewHolder) holder).message.setVisibility(View.VISIBLE);
                ((GrayLayoutViewHolder) holder).message.setText(meetingMessage.getBodyMessage());
            }
            long dateTime = 0;
            try {
                // a missing register date falls back to the current time
                if (meetingMessage.getDateRegister().equals("null")){
                    dateTime = System.currentTimeMillis();
                }else{
                    // Same scaling as for sent rows; a value that is neither "null" nor a number
                    // leaves the time at 0.
                    dateTime = (Long.parseLong(meetingMessage.getDateRegister())) * 1000L;
                }

            } catch (NumberFormatException e) {
            }
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date date = new Date(dateTime);
            String timeString = formatter.format(date);

            PersianCalendar persianCalendar = new PersianCalendar(dateTime);
            int monthp = persianCalendar.getPersianMonth();
            ++monthp;
            ((GrayLayoutViewHolder) holder).date.setText((persianCalendar.getPersianYear() + "/" + monthp + "/" + persianCalendar.getPersianDay()));

            ((GrayLayoutViewHolder) holder).time.setText(timeString);

            if (meetingMessage.getFileAddress() == null || meetingMessage.getFileAddress().trim().isEmpty()) {
                ((GrayLayoutViewHolder) holder).hasFileTextView.setVisibility(View.GONE);
            } else {
                ((GrayLayoutViewHolder) holder).hasFileTextView.setVisibility(View.VISIBLE);
            }

            ((GrayLayoutViewHolder) holder).hasFileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (meetingMessage.getFileAddress() == null || meetingMessage.getFileAddress().trim().isEmpty() || !meetingMessage.getFileAddress().startsWith("http")) {
                        Toast.makeText(context, "فایل پشتیبانی نمیشود", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(meetingMessage.getFileAddress()));
                        context.startActivity(i);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return meetingMessageList.size();
    }

    /**
     * Replaces the contents of the stored list and redraws every row. A null or empty argument is
     * ignored, so this method never empties the list. The stored list must support clear and
     * addAll.
     */
    public void updateList(List<MeetingMessage> items) {
        if (items != null && items.size() > 0) {
            meetingMessageList.clear();
            meetingMessageList.addAll(items);
            notifyDataSetChanged();
        }
    }


    /**
     * A flag of 1 marks a system notice whatever the sender; otherwise the sender id decides
     * between green (the current user) and grey.
     */
    @Override
    public int getItemViewType(int position) {

        if (meetingMessageList.get(position).getMessageFlag() == 1) {
            return TYPE_SYSTEM;
        } else if (meetingMessageList.get(position).getUserIdFrom() == oauth_id) {
            return TYPE_GREEN;
        } else {
            return TYPE_GREY;
        }

    }


    /**
     * Holds the views of a sent-message row, looked up once when the holder is created and reused
     * on each bind.
     */
    static class GreenLayoutViewHolder extends RecyclerView.ViewHolder {

        private TextView message;
        private TextView date;
        private TextView time;
        private ImageView isReadIcon;
        private TextView hasFileTextView;
        ImageView rlv2, btnRetry;

        public GreenLayoutViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.layout_chat_green_text);
            date = itemView.findViewById(R.id.layout_chat_green_date);
            time = itemView.findViewById(R.id.layout_chat_green_time);
            isReadIcon = itemView.findViewById(R.id.layout_chat_green_is_read_img);
            hasFileTextView = itemView.findViewById(R.id.layout_chat_green_has_file);
            rlv2 = itemView.findViewById(R.id.rlv2);
        }
    }


    /**
     * Holds the views of a received-message row, which has no read tick.
     */
    static class GrayLayoutViewHolder extends RecyclerView.ViewHolder {

        private TextView message;
        private TextView date;
        private TextView time;
        private TextView hasFileTextView;

        public GrayLayoutViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.layout_chat_grey_text);
            date = itemView.findViewById(R.id.layout_chat_grey_date);
            time = itemView.findViewById(R.id.layout_chat_grey_time);
            hasFileTextView = itemView.findViewById(R.id.layout_chat_grey_has_file);
        }
    }


    static class SystemLayoutViewHolder extends RecyclerView.ViewHolder {

        private TextView message;

        public SystemLayoutViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.layout_chat_system_text);
        }
    }

    /**
     * Builds a system notice's text. With flag 1, bodies "1" to "4" map to fixed Persian texts
     * when locate is "fa" and to an empty string otherwise; body "1" also appends the meeting type
     * label in parentheses. Any other body is returned unchanged, e.g. body "5" shows "5". Only
     * system rows call this, and they always have flag 1.
     */
    private String getMessage(String body, int flag, int type) {
        if (flag == 1 && body.equals("1")) {
            if (locate.equals("fa"))
                return "درخواست مشاوره جدید ( " + meetingTypeHandler(type) + " )";
            else
                return "";
        } else if (flag == 1 && body.equals("2")) {
            if (locate.equals("fa"))
                return "جلسه توسط مشاور تأیید شد";
            else
                return "";
        } else if (flag == 1 && body.equals("3")) {
            if (locate.equals("fa"))
                return "جلسه توسط مشاور لغو شد";
            else
                return "";
        } else if (flag == 1 && body.equals("4")) {
            if (locate.equals("fa"))
                return "جلسه توسط کاربر لغو شد";
            else
                return "";
        } else {
            return body;
        }

    }

    /**
     * Maps meeting type codes 7, 3 and 8 to fixed Persian labels; every other code gets one fixed
     * fallback text.
     */
    private String meetingTypeHandler(int meetingType) {
        if (meetingType == 7) {
            return "انلاین";
        } else if (meetingType == 3) {
            return "تلفنی";
        } else if (meetingType == 8) {
            return "متنی";
        } else {
            return "undifinde";
        }
    }

}
