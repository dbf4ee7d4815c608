/*
 * Application subclass that sets up process-wide services when the app starts and holds a lazily
 * loaded shared font. onCreate first registers the reminder notification channel. It then
 * configures the Metrix SDK with location listening, initializes PushPole, and builds the Flurry
 * agent with logging on. The font is loaded from assets on the first getIranianYekanFont call and
 * reused by every later call.
 */
package com.ixrafen.ninisauser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.ixrafen.ninisauser.data.alarm.Alarm;
import com.pushpole.sdk.PushPole;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;

public class AppController extends MultiDexApplication {

    private static Typeface iranianYekanFont;


    @Override
    public void onCreate() {
        super.onCreate();

        creatQuesNotificationChannel();

        /*
        Metrix & Flurry
         */

        MetrixConfig config = new MetrixConfig(this, "YOUR_METRIX_APP_ID");
        config.setLocationListening(true);
        Metrix.onCreate(config);

        PushPole.initialize(this,true);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

    }



    private void creatQuesNotificationChannel() {
        // Notification channels exist only from API 26 (Oreo), so on older devices nothing is
        // registered and notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.channel_reminder);
            String description = getString(R.string.channel_reminder_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(Alarm.ALARM_CHANEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Any failure while registering the channel is printed and swallowed, so app startup
            // continues.
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static Typeface getIranianYekanFont(Context context) {
        // The context is used only on the first call. Later calls return the cached Typeface
        // whatever context is passed.
        if (iranianYekanFont == null) {
            iranianYekanFont = Typeface.createFromAsset(context.getAssets(), "fonts/iranYekanMobile.ttf");
        }
        return iranianYekanFont;
    }

}
