/*
 * Handles Firebase Cloud Messaging data pushes for the adviser meeting screens, and stores each
 * new push token. onMessageReceived hands a non-empty data map to handleDataMessage, which reads
 * "type" in two separate passes: the first opens CommentActivity when a non-phone meeting ends,
 * posts AdviserSendMesseage events with sent or expired flags, and passes reminder pushes to
 * saveCalendarReminder; the second handles an adviser joining and an adviser message.
 * saveCalendarReminder works asynchronously through RxJava, storing the reminder before its alarm
 * is scheduled. onNewToken writes the token to two preference stores.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrafen.basemodules.data.model.AlarmModel;
import com.ixrafen.basemodules.data.model.CalendarReminder;
import com.ixrafen.basemodules.data.repositories.AlarmRepositories;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.AdviserSendMesseage;
import com.ixrafen.ninisauser.data.ParseFireBase;
import com.ixrafen.ninisauser.data.alarm.Alarm;
import com.ixrafen.ninisauser.data.alarm.AlarmFactory;
import com.ixrafen.ninisauser.data.alarm.SingleAlarm;
import com.ixrafen.ninisauser.ui.activities.CommentActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM data messages and turns them into EventBus posts, a comment screen launch, local
 * broadcasts under the "pushNotification1" action, or calendar reminders.
 */
public class MyFcmService extends FirebaseMessagingService {
    /**
     * FCM calls this when pending messages were dropped; nothing is fetched again here, so the
     * events in those messages are not replayed.
     */
    @Override
    public void onDeletedMessages() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("cc", "handleDataMessage:  cccccccccccccccccccccccccccccccccc");

        // getData is empty when the push has no data payload, and such a message then gets no
        // handling beyond these logs.
        Log.i("cc", new JSONObject(remoteMessage.getData()).toString());

        if (!remoteMessage.getData().isEmpty()) {
            handleDataMessage(remoteMessage.getData());
        }
    }

    /**
     * Two separate try blocks read the same JSONObject, so a missing key in the first pass, such
     * as no "meeting-type" on an ending message, stops only that pass and the switch below still
     * runs; a missing "type" makes both passes throw and do nothing.
     */
    private void handleDataMessage(Map<String, String> data) {
        // Read from the payload in the second pass, where a phone meeting ("3") skips the join handling.
        String meetingType = "";
        JSONObject jsonObject = new JSONObject(data);
        // Shared by the cancel branch of the first pass and the adviser-send-message case of the
        // second; a payload has only one type, so at most one of them posts it in a call.
        AdviserSendMesseage sharedEvent;
        sharedEvent = new AdviserSendMesseage();
        try {
            String type = jsonObject.getString("type");
            Log.i("notificatonZangh", jsonObject.toString());
            // The only type for which the first pass opens a screen, and only when the meeting
            // type is not "3".
            if (type.equals("adviser-meeting-ending")) {
                String endedMeetingType = jsonObject.getString("meeting-type");
                if (!endedMeetingType.equals("3")) {
                    Log.i("nn", "handleDataMessage: jhnhnhnhnhnhnhnhnhn");
                    Intent intent = new Intent(this, CommentActivity.class);
                    // Needed because the activity is started from a service context, which has no
                    // activity task to join.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.i("comment", jsonObject.toString());
                    intent.putExtra("type", "adviser-meeting-ending");
                    intent.putExtra("meeting_type", jsonObject.getString("meeting-type"));
                    intent.putExtra("meeting_id", jsonObject.getString("meeting-id"));
                    intent.putExtra("adviser_name", jsonObject.getString("adviser_name"));
                    // The payload's image value is appended to a fixed base address before it is
                    // handed to CommentActivity.
                    intent.putExtra("adviser_image", "https://farama.example/" + jsonObject.getString("adviser_image"));
                    UserSharedPref sharedPref = new UserSharedPref(this);
                    sharedPref.saveNotificationData(jsonObject.toString());
                    startActivity(intent);

                }
            } else {


                if (type.equals("user-send-message")) {
                    AdviserSendMesseage adviserSendMesseage = new AdviserSendMesseage();
                    // user-send-message, adviser-meeting-confirm and meeting-is-comming each post
                    // an event with only the sent flag set, so a subscriber cannot tell these
                    // three types apart.
                    adviserSendMesseage.setSend(true);
                    EventBus.getDefault().post(adviserSendMesseage);
                } else if (type.equals("adviser-meeting-text-ending")) {
                    AdviserSendMesseage adviserSendMesseage = new AdviserSendMesseage();
                    // An ending text meeting posts an event with only the expired flag set.
                    adviserSendMesseage.setExpired(true);
                    EventBus.getDefault().post(adviserSendMesseage);

                } else if (type.equals("adviser-meeting-confirm")) {
                    AdviserSendMesseage adviserSendMesseage = new AdviserSendMesseage();
                    adviserSendMesseage.setSend(true);
                    EventBus.getDefault().post(adviserSendMesseage);
                } else if (type.equals("meeting-is-comming")) {
                    AdviserSendMesseage adviserSendMesseage = new AdviserSendMesseage();
                    adviserSendMesseage.setSend(true);
                    EventBus.getDefault().post(adviserSendMesseage);

                } else if (type.equals("adviser-cancel-meeting")) {
                    sharedEvent.setExpired(true);
                    EventBus.getDefault().post(sharedEvent);
                } else if (type.equals("meeting_is_end")) {
                    AdviserSendMesseage adviserSendMesseage = new AdviserSendMesseage();
                    adviserSendMesseage.setSend(true);
                    // The only type that sets both flags on one event.
                    adviserSendMesseage.setExpired(true);
                    EventBus.getDefault().post(adviserSendMesseage);
                } else if (type.equals("ques-notify")) {
                    // A JSONException thrown inside the reminder parsing lands in the catch of
                    // this first pass.
                    saveCalendarReminder(jsonObject);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String type = jsonObject.getString("type");
            // optString returns "" for a missing key, so a join message without "meeting-type"
            // counts as a non-phone meeting.
            meetingType = jsonObject.optString("meeting-type");


            switch (type) {
                case "adviser-joined":
                    // Empty branch: no action for a phone meeting or while already in a room.
                    if (meetingType.equals("3") || MainActivity.isRoom) {
                    } else if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                        // In the background, MainActivity is started first and the broadcast is
                        // delayed; in the foreground the else branch sends it at once.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Log.i("cc", "handleDataMessage: 1111111111");

                        // CountDownTimer needs a thread with a Looper, and onMessageReceived runs
                        // off the main thread, so the timer is built in a Runnable posted to the
                        // main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // A 2000 ms timer with 1000 ms ticks: onTick does nothing, and
                                // onFinish sends the broadcast about two seconds after
                                // MainActivity was started. A local broadcast reaches only
                                // receivers that are registered when it is sent.
                                CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        try {
                                            // Same action and "message" extra as the foreground
                                            // branch, so a receiver gets the same form either way:
                                            // the whole payload as a JSON string.
                                            Intent pushNotificationn = new Intent("pushNotification1");
                                            pushNotificationn.putExtra("message", jsonObject.toString());

                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pushNotificationn);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }.start();
                            }
                        });

                    } else {
                        // Sent at once, carrying the whole payload as the "message" string.
                        Intent intent = new Intent("pushNotification1");
                        intent.putExtra("message", jsonObject.toString());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }

                    break;
                case "adviser-send-message":
                    // The event posted is the shared one, which on this path has only
                    // setSend(true).
                    sharedEvent.setSend(true);
                    EventBus.getDefault().post(sharedEvent);
                    break;
                case "adviser-meeting-ending":
                    NotificationUtils.isAppIsInBackground(getApplicationContext());
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reminder push: "items" (a JSON array in the data map) gives its date and time. It is stored
     * to show on the calendar, and its alarm is set as ReminderActivity sets one.
     */
    private void saveCalendarReminder(JSONObject data) throws JSONException {
        // The data map holds only strings, so "items" is a JSON array in text form; it is parsed
        // and wrapped again under "items" for getQuesNotify. A missing key or text that is not an
        // array throws JSONException to the caller.
        JSONObject items = new JSONObject().put("items", new JSONArray(data.getString("items")));
        CalendarReminder reminder = new ParseFireBase().getQuesNotify(items, data.optString("message"), data.optString("title"));
        // The date must split on "/" into year, month and day, and the time on ":" into hour and
        // minute, each part a decimal number for parseInt.
        String[] date = reminder.getDate().split("/"), time = reminder.getTime().split(":");
        // The numbers are set in the Persian calendar, so the push gives a Persian year, month and
        // day, and getTimeInMillis turns them into epoch milliseconds.
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // Clearing first zeroes every field, so seconds and milliseconds are 0 and the alarm falls
        // on the whole minute instead of keeping the current seconds.
        calendar.clear();
        // ICU months are zero-based: a month part of 7 is set as 6, while day, hour and minute are
        // used as given.
        calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]),
                Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setName(reminder.getName());
        alarmModel.setDescription(reminder.getExplain());
        alarmModel.setAlarmTime(calendar.getTimeInMillis());
        alarmModel.setShowOnCalendar(true);
        Context context = getApplicationContext();
        AlarmRepositories repo = new AlarmRepositories(context);
        // Request codes are unique in the table, so a new one follows the last
        repo.getMaxRequestCode()
                .onErrorReturnItem(0)
                .map(max -> {
                    // With a maximum of 5 the new alarm gets 6; if the query fails,
                    // onErrorReturnItem makes the maximum 0, so the code is 1. The same alarmModel
                    // object is changed here and read again after the insert.
                    alarmModel.setRequestCode(max + 1);
                    return alarmModel;
                })
                .flatMapCompletable(model -> repo.insertAlarmToDb(model))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // No observeOn is applied, so this runs on the thread that completes the
                    // insert. It runs only after the row is stored, and the alarm uses the request
                    // code just saved, so the row and the scheduled alarm share it; a failed
                    // insert only prints the stack trace.
                    Alarm alarm = AlarmFactory.Companion.getAlarm(context, SingleAlarm.class.getName(), alarmModel.getRequestCode());
                    alarm.setAlarmModel(alarmModel);
                    alarm.create();
                }, Throwable::printStackTrace);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification(String title, String body) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "com.com.mizbanit.notifications";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("farama_notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(R.color.colorPrimary);
            notificationChannel.enableLights(true);
            // Creating a channel with an ID that already exists does not add a second channel.
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(body)
                .setContentInfo("Info");

    }

    private void openApp(String target) {
        Log.i("cc", "openApp: 55555555555555");
        Intent intent;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Like every activity start from this service, it needs FLAG_ACTIVITY_NEW_TASK.
        startActivity(intent);
    }

    @Override
    public void onNewToken(@androidx.annotation.NonNull String token) {
        super.onNewToken(token);
        Log.i("fbToken", "onNewToken: " + token);
        // The token goes to UserSharedPref and, separately, to the "user" preferences below; apply
        // writes that second copy asynchronously.
        UserSharedPref sharedPref = new UserSharedPref(this);
        sharedPref.saveFirebaseToken(token);
        // the login sends the token to the main backend from "user"/"FCT"
        getSharedPreferences("user", MODE_PRIVATE).edit().putString("FCT", token).apply();
    }

    /**
     * Upstream send callbacks; the shown code sends no upstream messages, and both are left empty.
     */
    @Override
    public void onMessageSent(@androidx.annotation.NonNull String messageId) {

    }

    @Override
    public void onSendError(@androidx.annotation.NonNull String messageId, @androidx.annotation.NonNull Exception exception) {

    }
}
