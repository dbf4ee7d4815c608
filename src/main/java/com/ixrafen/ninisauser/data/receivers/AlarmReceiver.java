package com.ixrafen.ninisauser.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixrafen.basemodules.data.repositories.AlarmRepositories;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.data.alarm.Alarm;

import io.reactivex.schedulers.Schedulers;

/**
 * Receives the broadcast an Alarm scheduled and shows the reminder as a notification on the
 * "reminder" channel that AppController creates.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The request code is both the notification id and the alarm's key in the repository. It
        // is 0 when the extra is missing.
        int requestCode = intent.getIntExtra(Alarm.ALARM_REQUEST_CODE_KEY, 0);
        // On Android 8 and later nothing is shown unless this channel already exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Alarm.ALARM_CHANEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(intent.getStringExtra(Alarm.ALARM_NAME_KEY))
                .setContentText(intent.getStringExtra(Alarm.ALARM_DESCRIPTION_KEY))
                .setAutoCancel(true);
        // One notification per alarm: a repeating alarm replaces its previous one
        NotificationManagerCompat.from(context).notify(requestCode, builder.build());

        // A single alarm is spent once it fires, so it is marked inactive
        if (!intent.getBooleanExtra(Alarm.ALARM_IS_INTERVAL_KEY, false)) {
            // The application context is used because the receiver's context is short-lived. The
            // update runs on an io thread without onReceive waiting, and failures are only
            // printed.
            new AlarmRepositories(context.getApplicationContext()).changeActivation(requestCode, false)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, Throwable::printStackTrace);
        }
    }
}
