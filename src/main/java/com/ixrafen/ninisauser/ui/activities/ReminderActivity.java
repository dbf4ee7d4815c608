/*
 * Manages the stored alarms that act as the user's reminders. loadReminders reads all of them and
 * rebuilds two parallel lists in the same order: alarms holds the models, reminders holds the id,
 * name and active flag the adapter draws. Adding gives the model the next request code, inserts
 * it, schedules it and reloads. Editing updates, reschedules and reloads. The switch saves the
 * active flag first and then schedules or cancels the alarm. All database work runs on the io
 * scheduler and results are handled on the main thread.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.data.model.AlarmModel;
import com.ixrafen.basemodules.data.viewmodel.AlarmViewModel;
import com.ixrafen.basemodules.reminder.ReminderDialog;
import com.ixrafen.basemodules.reminder.adapter.RemindersAdapter;
import com.ixrafen.basemodules.reminder.model.ReminderListModel;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.data.alarm.Alarm;
import com.ixrafen.ninisauser.data.alarm.AlarmFactory;
import com.ixrafen.ninisauser.data.alarm.IntervalAlarm;
import com.ixrafen.ninisauser.data.alarm.SingleAlarm;
import com.ixrafen.ninisauser.data.receivers.AlarmReceiver;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's own reminders (those not shown on the calendar): list, on/off switch, add and edit. An
 * active reminder has an alarm scheduled that AlarmReceiver turns into a notification.
 */
public class ReminderActivity extends AppCompatActivity implements ReminderDialog.OnItemCliCk, ReminderDialog.OnSwitchChangeListener {

    private AlarmViewModel alarmViewModel;
    /**
     * Index i of reminders always describes alarms.get(i); onItemClick relies on this to map a row
     * position to its model.
     */
    private final ArrayList<ReminderListModel> reminders = new ArrayList<>();
    private final ArrayList<AlarmModel> alarms = new ArrayList<>();
    private RemindersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        alarmViewModel = ViewModelProviders.of(this).get(AlarmViewModel.class);
        RecyclerView rcvReminder = findViewById(R.id.rcv_reminder);
        rcvReminder.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new RemindersAdapter(this, reminders, this, this);
        rcvReminder.setAdapter(adapter);
        findViewById(R.id.btn_reminder_add).setOnClickListener(v -> showAddDialog());
        findViewById(R.id.imb_reminder_back).setOnClickListener(v -> finish());
        loadReminders();
    }

    private void loadReminders() {
        alarmViewModel.getAllAlarms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Both lists are rebuilt together from one result, so their indexes stay
                    // aligned.
                    alarms.clear();
                    alarms.addAll(list);
                    reminders.clear();
                    for (AlarmModel alarm : list)
                        reminders.add(new ReminderListModel(alarm.getId(), alarm.getName(), alarm.isActive()));
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    private void showAddDialog() {
        // A fresh model for the dialog to fill; a confirmed dialog hands it to addReminder.
        new ReminderDialog(this, new AlarmModel(), this::addReminder).show();
    }

    private void addReminder(AlarmModel alarmModel) {
        // Request codes are unique in the table, so a new one follows the last
        alarmViewModel.getMaxRequestCode()
                .onErrorReturnItem(0)
                .map(max -> {
                    alarmModel.setRequestCode(max + 1);
                    return alarmModel;
                })
                .flatMapCompletable(model -> alarmViewModel.insertAlarmToDb(model))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    schedule(alarmModel);
                    loadReminders();
                }, Throwable::printStackTrace);
    }

    private void schedule(AlarmModel alarmModel) {
        // The model's interval flag picks the alarm class, and the factory builds it for this
        // request code; a null from the factory schedules nothing.
        String className = alarmModel.isInterval() ? IntervalAlarm.class.getName() : SingleAlarm.class.getName();
        Alarm alarm = AlarmFactory.Companion.getAlarm(this, className, alarmModel.getRequestCode());
        if (alarm == null) return;
        alarm.setAlarmModel(alarmModel);
        alarm.create();
    }

    private void cancel(AlarmModel alarmModel) {
        // Same receiver and request code as Alarm's PendingIntent, so this one matches it
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmModel.getRequestCode(),
                new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
    }

    @Override
    public void onSwitchChange(boolean isChecked, int id) {
        // The flag is saved first; the in-memory model and the system alarm change only after the
        // update completes.
        alarmViewModel.changeReminderActivate(id, isChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    for (AlarmModel alarm : alarms) {
                        // Every model with the switched id is updated, then scheduled or cancelled
                        // to match the new flag.
                        if (alarm.getId() != id) continue;
                        alarm.setActive(isChecked);
                        if (isChecked) schedule(alarm);
                        else cancel(alarm);
                    }
                }, Throwable::printStackTrace);
    }

    /** A row tap edits that reminder; its row keeps its request code, so its alarm is replaced. */
    @Override
    public void onItemClick(int position, int id) {
        // The dialog edits the stored model object itself, which updateReminder then saves.
        new ReminderDialog(this, alarms.get(position), this::updateReminder).show();
    }

    private void updateReminder(AlarmModel alarmModel) {
        alarmViewModel.updateAlarm(alarmModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The edited model keeps its request code, so scheduling it again targets the
                    // same alarm slot.
                    schedule(alarmModel);
                    loadReminders();
                }, Throwable::printStackTrace);
    }
}
