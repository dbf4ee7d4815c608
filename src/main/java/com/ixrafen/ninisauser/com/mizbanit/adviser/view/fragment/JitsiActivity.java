/*
 * Launches a video conference for the Meeting passed in the intent extra "meeting". initialize
 * builds conference options whose server path and room name both come from the meeting URL,
 * records the active-room flag in UserSharedPref, starts the SDK's JitsiMeetActivity in a new
 * task, and finishes itself. The other lifecycle overrides set the same flag again.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;

public class JitsiActivity extends JitsiMeetActivity
{
    private Meeting meeting;
    UserSharedPref userSharedPref;

    @Override
    protected void initialize()
    {

        userSharedPref=new UserSharedPref(getApplicationContext());
        // getMeeting_url is read twice below, once in the server URL path and once as the room
        // name, so the extra must carry a meeting.
        meeting = getIntent().getParcelableExtra("meeting");


         JitsiMeetConferenceOptions options = null;
        // A malformed URL only prints the stack trace; options then remains null and the launch
        // below still runs.
        try
        {
            options = new JitsiMeetConferenceOptions.Builder()
                    .setServerURL(new URL("https://live1.conference-host.example/"+meeting.getMeeting_url()+"?user_id=23742"))
                     .setRoom(meeting.getMeeting_url())
                    .setSubject("m")
                    .setWelcomePageEnabled(false)
                    .build();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        userSharedPref.saveRoom(true);

        // Hands the conference over to the SDK activity and closes this one
        join(getApplicationContext(), options);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userSharedPref.saveRoom(true);
    }

    @Override
    public void onConferenceJoined(Map<String, Object> map)
    {
        super.onConferenceJoined(map);
        userSharedPref.saveRoom(true);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data)
    {
        userSharedPref.saveRoom(true);
        super.onActivityResult(request, result, data);
    }
    /**
     * Starts the SDK activity with the conference action and passes the options as an extra.
     * FLAG_ACTIVITY_NEW_TASK is required because the start goes through a non-activity context.
     */
    private void join(Context context, JitsiMeetConferenceOptions options)
    {
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        intent.putExtra("ROOM_NAME", "KIAN");
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("d", "onDestroy: ddddddddddddddddddddd");
    }

}
