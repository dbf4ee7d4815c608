/*
 * Shows a Persian (Jalali) month grid through android.icu's Persian calendar, marks the days that
 * have stored alarm times, and lists the alarms of the picked day below it. onCreate wires the
 * grid's day-click and month-change callbacks to showDay and markMonth, then calls both once for
 * today. Both methods turn a Jalali range into epoch milliseconds with jalaliMillis and query
 * AlarmViewModel on the io scheduler, handling results on the main thread. showDay builds a fresh
 * list adapter from the results, turning each AlarmModel into a CalendarReminder with toReminder.
 * markMonth reduces the returned times to day-of-month numbers for the grid.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.Calendar.adapter.RemindersListAdapter;
import com.ixrafen.basemodules.data.model.AlarmModel;
import com.ixrafen.basemodules.data.model.CalendarReminder;
import com.ixrafen.basemodules.data.viewmodel.AlarmViewModel;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.customview.CustomToast;
import com.ixrafen.persiancalendarlibrary.PersianCalendarView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Persian month view; days with calendar reminders are marked, and the picked day's reminders
 * are listed below it.
 */
public class CalendarActivity extends AppCompatActivity {

    // Jalali dates are handed on to android.icu's Persian calendar
    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    private AlarmViewModel alarmViewModel;
    private PersianCalendarView calendarView;
    private RecyclerView rcvReminders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        alarmViewModel = ViewModelProviders.of(this).get(AlarmViewModel.class);
        calendarView = findViewById(R.id.persianCalendarView);
        rcvReminders = findViewById(R.id.rcv_calendar_reminders);
        rcvReminders.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        calendarView.setOnDayClickListener(this::showDay);
        calendarView.setOnMonthChange(this::markMonth);
        findViewById(R.id.imb_calendar_back).setOnClickListener(v -> finish());

        // icu months are zero-based, so 1 is added to give the 1-based month that showDay,
        // markMonth and jalaliMillis all expect.
        Calendar today = Calendar.getInstance(PERSIAN);
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1;
        showDay(year, month, today.get(Calendar.DAY_OF_MONTH));
        markMonth(year, month);
    }

    /** Start of a Jalali day in milliseconds; a month or day past the end rolls over. */
    private static long jalaliMillis(int year, int month, int day) {
        // clear() drops the current time of day, so the result is midnight; the lenient icu
        // Calendar rolls overflow forward, e.g. month 6 day 32 becomes month 7 day 1, and month 13
        // day 1 becomes the first of the next year.
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    private void showDay(int year, int month, int day) {
        // Unpadded day label, e.g. "1402/7/5", handed to the list adapter.
        String date = year + "/" + month + "/" + day;
        // Half-open range from this day's midnight to the next day's midnight; day + 1 on a
        // month's last day rolls into the next month.
        alarmViewModel.getCalendarAlarm(jalaliMillis(year, month, day), jalaliMillis(year, month, day + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarms -> {
                    List<CalendarReminder> reminders = new ArrayList<>();
                    for (AlarmModel alarm : alarms) reminders.add(toReminder(alarm));
                    // A new adapter replaces the old one on every result; a tap shows the
                    // reminder's explanation in a toast.
                    rcvReminders.setAdapter(new RemindersListAdapter(reminders, date, this, (position, reminder) ->
                            new CustomToast.Companion.MessageBuilder(this).setMessage(reminder.getExplain()).build().show()));
                }, Throwable::printStackTrace);
    }

    private void markMonth(int year, int month) {
        // Range from the first of this month to the first of the next; for month 12, month + 1 =
        // 13 rolls into the next year.
        alarmViewModel.getAlarmTimes(jalaliMillis(year, month, 1), jalaliMillis(year, month + 1, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(times -> {
                    List<Integer> days = new ArrayList<>();
                    Calendar calendar = Calendar.getInstance(PERSIAN);
                    // Each time becomes its Jalali day of month, so two alarms on the same day add
                    // that day twice.
                    for (Long time : times) {
                        calendar.setTimeInMillis(time);
                        days.add(calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    Calendar today = Calendar.getInstance(PERSIAN);
                    // The date passed to the grid is always today's date in unpadded y/m/d form,
                    // whichever month is being marked.
                    String date = today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH);
                    // The marks go on the grid's day cells, which its next layout makes
                    calendarView.post(() -> calendarView.setMonthDaysReminders(days, date));
                }, Throwable::printStackTrace);
    }

    private CalendarReminder toReminder(AlarmModel alarm) {
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.setTimeInMillis(alarm.getAlarmTime());
        CalendarReminder reminder = new CalendarReminder();
        // Locale.US keeps ASCII digits in the zero-padded fields, e.g. 1402/07/05 and a 24-hour
        // 08:30.
        reminder.setDate(String.format(java.util.Locale.US, "%d/%02d/%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        reminder.setTime(String.format(java.util.Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));
        reminder.setName(alarm.getName());
        reminder.setExplain(alarm.getDescription());
        // No picture is stored as "", which the list would still try to load
        reminder.setMultiMedia(alarm.getImage().isEmpty() ? null : alarm.getImage());
        reminder.setThumb(alarm.getThumbnail());
        reminder.setForce(alarm.isForce());
        return reminder;
    }
}
