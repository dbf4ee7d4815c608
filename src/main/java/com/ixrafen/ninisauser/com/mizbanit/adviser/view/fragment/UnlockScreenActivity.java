/*
 * Shows a full-screen incoming-call screen for the Meeting passed as the "meeting" extra. It
 * appears over the lock screen, plays the default ringtone and vibrates in a loop. Accepting opens
 * JitsiActivity with the meeting. Declining, or 30 seconds without an answer, stops the ringing
 * and closes the screen. The vibrator, player and activity are static, so the static
 * dismissIncoming can end the most recently created screen from outside. The active flag and
 * MainActivity.isRoom let other code see whether a call screen or room is in progress.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.AnimateImage;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.CircleTransform;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.IncomingCallModule;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.UnlockScreenActivityInterface;
import com.squareup.picasso.Picasso;

public class UnlockScreenActivity extends AppCompatActivity implements UnlockScreenActivityInterface {
    private static final String TAG = "MessagingService";

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvInfo;
    private String uuid = "";
    /**
     * These are static and overwritten by each onCreate, so they always refer to the newest call
     * screen.
     */
    private static Vibrator vibrator;
    /**
     * The pattern waits 0 ms, vibrates 1000 ms, then pauses 800 ms; with repeat index 0 it loops
     * until cancel().
     */
    private long[] pattern = {0, 1000, 800};
    private static MediaPlayer player;
    private static Activity activity;
    /**
     * This is true only between onStart and onStop.
     */
    public static boolean active = false;
    CountDownTimer countDownTimer;
    Meeting meeting;
    @Override
    public void onStart() {
        super.onStart();
        active = true;
        MainActivity.isRoom = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRoom is left as accept or dismissDialing set it, so a declined call does not block later ones.
        active = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        player = MediaPlayer.create(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
        activity = this;
        setContentView(R.layout.activity_unlock_screen);
        meeting= getIntent().getParcelableExtra("meeting");
        tvName = findViewById(R.id.tvName);
        tvInfo = findViewById(R.id.tvInfo);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName.setText("incoming call");
        tvInfo.setText(meeting.getAdviserName());
        // A non-blank http address is loaded as a round avatar, and a value ending in ".pdf" gets
        // the default profile image. Any other value leaves the layout's own image.
        if (!meeting.getAdviserImage().trim().isEmpty()&&meeting.getAdviserImage().startsWith("http"))
            Picasso.with(getApplicationContext()).
                    load(meeting.getAdviserImage()).
                    transform(new CircleTransform()).
                    into(ivAvatar);
        else if (meeting.getAdviserImage().endsWith(".pdf")) {
            Picasso.with(getApplicationContext()).
                    load(R.drawable.defualt_profile_image).
                    transform(new CircleTransform()).
                    into(ivAvatar);
        }
        // These flags let the screen appear above the keyguard, wake the display and stay on while
        // ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        vibrator.vibrate(pattern, 0);
        player.start();
        AnimateImage acceptCallBtn = findViewById(R.id.ivAcceptCall);
        acceptCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    vibrator.cancel();
                    player.stop();
                    acceptDialing();
                } catch (Exception e) {
                    WritableMap params = Arguments.createMap();
                    params.putString("message", e.getMessage());
                    sendEvent("error", params);
                    dismissDialing();
                }
            }
        });

        AnimateImage rejectCallBtn = findViewById(R.id.ivDeclineCall);
        rejectCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.cancel();
                dismissDialing();
            }
        });
        // The timer runs for 30 000 ms with 1 s ticks that do nothing; only onFinish matters, and
        // it dismisses the call.
        countDownTimer=new CountDownTimer(1000*30, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                vibrator.cancel();
                player.stop();
                dismissDialing();
            }
        };
        countDownTimer.start();


    }

    /**
     * Back is ignored, so the screen can only be left by accepting, declining or timing out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * This can be called without an instance, but it needs onCreate to have run at least once, or
     * the static fields are null.
     */
    public static void dismissIncoming() {

        vibrator.cancel();
        player.stop();
        activity.finish();
    }

    private void acceptDialing() {
        Intent intent = new Intent(getApplicationContext(), JitsiActivity.class);
        // NEW_TASK is set because the intent is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("meeting", meeting);
        MainActivity.isRoom =true;
        startActivity(intent);
        finish();

    }

    private void dismissDialing() {
        vibrator.cancel();
        player.stop();
        // Clearing isRoom here, and not in onStop, means a declined or timed-out call does not
        // keep later calls blocked.
        MainActivity.isRoom = false;
        finish();
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected: ");
    }

    @Override
    public void onConnectFailure() {
        Log.d(TAG, "onConnectFailure: ");
    }

    @Override
    public void onIncoming(ReadableMap params) {
        Log.d(TAG, "onIncoming: ");
    }

    private void sendEvent(String eventName, WritableMap params) {
        // This emits through the static React context held by IncomingCallModule, so that module
        // must have set it first.
        IncomingCallModule.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from calling finish() and touching the player after
        // the activity is gone.
        countDownTimer.cancel();
    }
}
