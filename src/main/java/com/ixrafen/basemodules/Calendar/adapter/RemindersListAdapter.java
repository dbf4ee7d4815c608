/*
 * Feeds a RecyclerView for one calendar day. Position 0 is a header built from the Jalali date
 * string, and each later position shows the reminder at list index position minus one. The header
 * shows the weekday and the same day in Jalali, Gregorian and Islamic form, over a seasonal
 * background image on Lollipop and newer. Reminder rows show time, name, a linked explanation and
 * optional media, plus a click callback for reminders that are not forced. One holder type serves
 * both kinds of row, so each branch re-sets the visibility, text, colours, sizes and padding it
 * relies on.
 */
package com.ixrafen.basemodules.Calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrafen.basemodules.Calendar.CalendarInterface;
import com.ixrafen.basemodules.Calendar.DateConverter;
import com.ixrafen.basemodules.Calendar.IslamicDate;
import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.data.model.CalendarReminder;
import com.ixrafen.basemodules.roadmap.VideoViewActivity;
import com.ixrafen.basemodules.util.ConverterUtlis;
import com.ixrafen.basemodules.util.URLSpanNoUnderline;

import java.util.List;

import saman.zamani.persiandate.PersianDate;

public class RemindersListAdapter
        extends RecyclerView.Adapter<RemindersListAdapter.ReminderViewHolder> {
    private Context mContext;
    private List<CalendarReminder> calendarReminderList;
    /**
     * Jalali date as "year/month/day". Only the header row reads it, and it parses it again on
     * each bind.
     */
    private String date;
    private CalendarInterface.OnItemClickListener onItemClickListener;

    /**
     * Stores the list by reference. The listener is invoked only for reminders that are not
     * forced.
     */
    public RemindersListAdapter(List<CalendarReminder> calendarReminderList,
                                String localizedDate, Context mContext, CalendarInterface.OnItemClickListener onItemClickListener) {
        this.calendarReminderList = calendarReminderList;
        this.date = localizedDate;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the same list instance the adapter renders, so edits to it change the rows once the
     * adapter is notified.
     */
    public List<CalendarReminder> getReminderList() {
        return calendarReminderList;
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and reminder rows share one layout and one view type, which is why
        // onBindViewHolder must reset the properties that differ between them.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar, parent, false);
        return new ReminderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReminderViewHolder holder, final int position) {
        Log.e("TAG", "" + (calendarReminderList == null ? 0 : calendarReminderList.size()));
        // Row 0 is always the date header, even when the list is null or empty, because
        // getItemCount reserves a slot for it.
        if (position == 0) {
            //---------------First Calendar line of RecyclerView
            holder.dividerCalendar.setVisibility(View.GONE);

            // Header padding is top 4dp, right 16dp and bottom 8dp, converted to pixels. Reminder
            // rows set it back to zero at the start of their branch.
            holder.lilCalendareItemContainer.setPadding(0, (int) ConverterUtlis.Companion.dpToPx(4), (int) ConverterUtlis.Companion.dpToPx(16), (int) ConverterUtlis.Companion.dpToPx(8));
            holder.imgIcon.setImageResource(R.drawable.ic_calendar2);
            holder.txtHeader.setText("" + getDaysName(date));
            holder.txtHeader.setTextColor(ContextCompat.getColor(mContext, R.color.colorCalendarSelectedDay));
            holder.txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.txtExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.txtName.setText("" + getConvertedDates(date));
            holder.txtTime.setText("");

            // The header name spans three lines, one per calendar from getConvertedDates. Reminder
            // rows reset it to one line.
            holder.txtName.setLines(3);
            holder.txtName.setTextColor(Color.WHITE);
            holder.txtExplain.setTextColor(Color.WHITE);


            holder.txtExplain.setVisibility(View.GONE);
            holder.notifImg.setVisibility(View.GONE);
            holder.txtName.setVisibility(View.VISIBLE);
            // Clears a click listener that a recycled reminder holder may still carry, so tapping
            // the header does nothing.
            holder.rllCalendarParent.setOnClickListener(null);
            // Below Lollipop the image layers are hidden and the card gets a flat secondary
            // colour. On newer devices the image URL stored in shared preferences is loaded
            // through loadGlide with no placeholder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.frlBackground.setVisibility(View.GONE);
                holder.imvCalendarBg.setVisibility(View.GONE);
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.colorSecondary));
            } else {
                holder.frlBackground.setVisibility(View.VISIBLE);
                holder.imvCalendarBg.setVisibility(View.VISIBLE);
                String url = mContext.getSharedPreferences("beauty", Context.MODE_PRIVATE)
                        .getString("calendar_season_url", "");
                loadGlide(url, holder.imvCalendarBg, null);
            }

        } else {
            // Any failure while binding a reminder row is printed and swallowed, leaving that row
            // partly bound instead of stopping the list.
            try {

                //----------------The Rest rows of Recycler View....
                holder.dividerCalendar.setVisibility(View.VISIBLE);
                holder.lilCalendareItemContainer.setPadding(0, 0, 0, 0);
                // Reminder rows are offset by the header. With three reminders getItemCount is 4,
                // and position 2 shows list index 1.
                holder.txtTime.setText("" + calendarReminderList.get(position - 1).getTime());
                holder.imgIcon.setImageResource(R.drawable.ic_calendar1);
                holder.txtHeader.setText("" + calendarReminderList.get(position - 1).getName());
                holder.txtHeader.setTextColor(Color.BLACK);
                holder.txtName.setLines(1);
                holder.txtName.setTextColor(Color.BLACK);

                holder.txtName.setVisibility(View.GONE);
                holder.txtExplain.setVisibility(View.VISIBLE);
                holder.txtExplain.setText(calendarReminderList.get(position - 1).getExplain());

                // Must follow setText, because it rebuilds the spans from the text the view
                // currently holds.
                stripUnderlines(holder.txtExplain);

                holder.txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.txtExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.txtExplain.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
                holder.imvCalendarBg.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the background frame's space in the layout.
                holder.frlBackground.setVisibility(View.INVISIBLE);

                Log.i("calendarReminderForce", "" + calendarReminderList.get(position - 1).isForce());
                // Forced reminders get no click listeners; those a recycled holder kept from an
                // earlier non-forced row are cleared.
                if (!calendarReminderList.get(position - 1).isForce()) {
                    holder.rllCalendarParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the list index, not the adapter position, together with the
                            // reminder itself.
                            onItemClickListener.onClick(position - 1, calendarReminderList.get(position - 1));

                        }
                    });
                    holder.txtExplain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps on the explanation text are forwarded to the row, so both
                            // trigger the same callback.
                            holder.rllCalendarParent.performClick();
                        }
                    });

                } else {
                    holder.rllCalendarParent.setOnClickListener(null);
                    holder.txtExplain.setOnClickListener(null);
                }
                Log.e("getMultiMedia", "" + calendarReminderList.get(position - 1).getMultiMedia());
                // A null media URL hides the image. Otherwise the URL is shown as an image, or for
                // .mp4 its thumb is shown instead, with a tap that starts VideoViewActivity with
                // the media URL under the "url" extra.
                if (calendarReminderList.get(position - 1).getMultiMedia() != null) {

                    holder.notifImg.setVisibility(View.VISIBLE);
                    if (!calendarReminderList.get(position - 1).getMultiMedia().endsWith(".mp4")) {
                        Glide.with(holder.notifImg.getContext())
                                .load(calendarReminderList.get(position - 1).getMultiMedia())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.notifImg);
                        holder.notifImg.setOnClickListener(null);
                    } else {
                        Glide.with(holder.notifImg.getContext())
                                .load(calendarReminderList.get(position - 1).getThumb())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.notifImg);
                        // The image branch removes this listener again for a recycled holder.
                        holder.notifImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, VideoViewActivity.class);
                                intent.putExtra("url", calendarReminderList.get(position - 1).getMultiMedia());
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } else {
                    holder.notifImg.setVisibility(View.GONE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * One slot for the header plus one per reminder, so a null or empty list still yields the
     * single header row.
     */
    @Override
    public int getItemCount() {
        if (calendarReminderList != null && calendarReminderList.size() > 0)
            return calendarReminderList.size() + 1;
        return 1;
    }

    /**
     * Looks up the item_calendar views once per holder, so binding only has to set their
     * properties.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder {

        View dividerCalendar;
        LinearLayout lilCalendareItemContainer;
        RelativeLayout rllCalendarParent;
        RelativeLayout rllCalendar;
        AppCompatTextView txtHeader;
        AppCompatTextView txtName;
        AppCompatTextView txtExplain;
        AppCompatTextView txtTime;
        ImageView imgIcon;
        ImageView imvCalendarBg;
        ImageView notifImg;
        FrameLayout frlBackground;
        CardView cardView;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            dividerCalendar = itemView.findViewById(R.id.dividerCalendar);
            lilCalendareItemContainer = itemView.findViewById(R.id.lil_calendareItemContainer);
            rllCalendarParent = itemView.findViewById(R.id.rll_calendar_parent);
            rllCalendar = itemView.findViewById(R.id.rll_calendar);
            txtHeader = itemView.findViewById(R.id.RIL_txtHeader);
            txtName = itemView.findViewById(R.id.RIL_txtName);
            txtExplain = itemView.findViewById(R.id.RIL_txtExplain);
            txtTime = itemView.findViewById(R.id.RIL_txtTime);
            imgIcon = itemView.findViewById(R.id.RIL_imgIcon);
            imvCalendarBg = itemView.findViewById(R.id.imv_calendarBg);
            notifImg = itemView.findViewById(R.id.RIL_imgNotif);
            frlBackground = itemView.findViewById(R.id.frl_calendar);
            // LinkMovementMethod makes the URL spans in the explanation clickable. The link colour
            // is fixed here once rather than on each bind.
            txtExplain.setMovementMethod(LinkMovementMethod.getInstance());
            txtExplain.setLinkTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            cardView = itemView.findViewById(R.id.crv_parent);
        }
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a URLSpanNoUnderline with
     * the same URL over the same start and end. It then sets the copy back, so the links stay
     * clickable but lose their underline.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Expects "year/month/day" in the Jalali calendar. A string with fewer than three
     * slash-separated parts, or with non-numeric parts, throws.
     */
    private String getDaysName(String d) {
        String[] date = d.split("/");
        int y = Integer.parseInt(date[0]);
        int m = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        PersianDate pDate = new PersianDate();
        pDate.initJalaliDate(y, m, day);

        return pDate.dayName();
    }

    /**
     * Parses the same Jalali date and returns three lines: the Jalali day, month name and year;
     * the matching Gregorian date with its month name from getGrgMonthName; and the Islamic date
     * from DateConverter. The module's own PersianDate class is fully qualified because the
     * library class with the same simple name is imported.
     */
    private String getConvertedDates(String d) {
        String[] date = d.split("/");
        int y = Integer.parseInt(date[0]);
        int m = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        PersianDate pDate = new PersianDate();
        pDate.initJalaliDate(y, m, day);

        com.ixrafen.basemodules.Calendar.PersianDate persianDate = new com.ixrafen.basemodules.Calendar.PersianDate(y, m, day);
        IslamicDate islamicDate = DateConverter.persianToIslamic(persianDate);

        return pDate.getShDay() + " " + pDate.monthName() + " " + pDate.getShYear() + "\n" +
                pDate.getGrgDay() + " " + getGrgMonthName(pDate.getGrgMonth()) + " " + pDate.getGrgYear() + "\n" +
                islamicDate.getDayOfMonth() + " " + getIslamicMonthName(islamicDate.getMonth()) + " " + islamicDate.getYear();
    }

    /**
     * Loads the URL as a bitmap, caching both the source and the resized result on disk, and shows
     * the placeholder until it arrives.
     */
    private void loadGlide(String photoUrl, ImageView imv, Drawable placeHolder) {

        Glide.with(imv.getContext())
                .load(photoUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .into(imv);
    }

    /**
     * Maps Islamic months 1 to 12 to their names in Persian script. Any other value returns a
     * generic placeholder label.
     */
    private String getIslamicMonthName(int month) {
        switch (month) {
            case 1:
                return "محرم";

            case 2:
                return "صفر";

            case 3:
                return "ربیع الاول";

            case 4:
                return "ربیع الثانی";

            case 5:
                return "جمادی الاول";

            case 6:
                return "جمادی الثانیه";

            case 7:
                return "رجب";

            case 8:
                return "شعبان";

            case 9:
                return "رمضان";

            case 10:
                return "شوال";

            case 11:
                return "ذی القعده";

            case 12:
                return "ذی الحجه";

            default:
                return "نام ماه";
        }
    }

    /**
     * Same mapping for Gregorian months 1 to 12, with the same fallback label outside that range.
     */
    private String getGrgMonthName(int month) {
        switch (month) {
            case 1:
                return "ژانویه";

            case 2:
                return "فوریه";

            case 3:
                return "مارس";

            case 4:
                return "آوریل";

            case 5:
                return "می";

            case 6:
                return "ژوئن";

            case 7:
                return "جولای";

            case 8:
                return "آگوست";

            case 9:
                return "سپتامبر";

            case 10:
                return "اکتبر";

            case 11:
                return "نوامبر";

            case 12:
                return "دسامبر";

            default:
                return "نام ماه";
        }
    }
}
