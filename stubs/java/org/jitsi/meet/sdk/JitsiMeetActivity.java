// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), a video conference host this machine lacks.
// The conference screen: it shows the room and subject it was given and reports the conference
// joined, so the app's code around it runs. No call is made.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class JitsiMeetActivity extends FragmentActivity {

    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setAction(ACTION_JITSI_MEET_CONFERENCE);
        intent.putExtra(JITSI_MEET_CONFERENCE_OPTIONS, options);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /** Joins the conference named by the intent's options. */
    protected void initialize() {
        Intent intent = getIntent();
        JitsiMeetConferenceOptions options = null;
        if (ACTION_JITSI_MEET_CONFERENCE.equals(intent.getAction())) {
            options = intent.getParcelableExtra(JITSI_MEET_CONFERENCE_OPTIONS);
        }
        join(options);
    }

    private void join(JitsiMeetConferenceOptions options) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        if (options == null) {
            textView.setText("جلسه‌ای مشخص نشده است");
            setContentView(textView);
            return;
        }
        String subject = options.getSubject() == null ? "" : "\n" + options.getSubject();
        textView.setText("جلسه: " + options.getRoom() + subject);
        setContentView(textView);

        final Map<String, Object> data = new HashMap<>();
        data.put("url", options.getServerURL() == null ? options.getRoom() : options.getServerURL() + "/" + options.getRoom());
        // Reported after the screen is up, as the real conference would
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing()) {
                onConferenceJoined(data);
            }
        });
    }

    public void onConferenceJoined(Map<String, Object> data) {
    }
}
