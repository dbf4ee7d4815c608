/*
 * Hosts the app's main screen, where one fragment container is swapped by the bottom navigation
 * bar and the toolbar buttons, and meeting push messages arrive through a local broadcast.
 * onCreate prepares the two More sheets and the receiver, pushes the adviser fragment, then checks
 * the launching intent for a payment result or an origin extra, and only after that wires the
 * navigation listener in initEvents. Every screen goes through showFragment, which pushes a
 * back-stack entry, while backstackFragment, removeCurrentFragment and onBackPressed unwind it and
 * finish the activity at depth 0 or 1. The receiver is registered in onResume and removed in
 * onPause, so notifications are handled only while this screen is in the foreground. main_toolbar,
 * isRoom and show are static, so they are reachable without an instance and outlive it.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MyAdvisersMainFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.PaymentStatusFragment;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.UnlockScreenActivity;
import com.ixrafen.ninisauser.ui.activities.CalendarActivity;
import com.ixrafen.ninisauser.ui.activities.ReminderActivity;
import com.ixrafen.ninisauser.ui.fragments.LearnTwo;
import com.ixrafen.ninisauser.ui.fragments.LocationFinderFragment;
import com.ixrafen.ninisauser.ui.fragments.MoreDialog1Fragment;
import com.ixrafen.ninisauser.ui.fragments.MoreDialogFragment;
import com.ixrafen.ninisauser.ui.fragments.RoadMapFragment;
import com.ixrafen.ninisauser.ui.fragments.TimeLineFragment;
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the MenuItemListener the More sheets call back through onRoadmapItemClick, and as the
 * HideToolbar target whose hide method the location finder screen uses.
 */
public class MainActivity extends AppCompatActivity implements MainInterafce.MenuItemListener, MainInterafce.HideToolbar {

    private BottomNavigationView bnv_main;
    ImageButton imb_toolbar_more, imb_toolbar_calendar, imb_toolbar_bell;
    /**
     * Static reference to a view of the current instance; hide and onBackPressed both switch its
     * visibility between GONE and VISIBLE.
     */
    public static View main_toolbar;
    /**
     * Read only in the receiver: while it is true, an adviser-joined message does not open the
     * unlock screen.
     */
    public static boolean isRoom=false;
    FragmentManager fragmentManager;
    /**
     * One sheet instance is reused for every tap on the More button, which is why the show flag
     * guards it.
     */
    MoreDialogFragment dialogFragment;
    boolean isShow = false;
    // True while the More sheet is showing; the sheets reset it in their onPause
    public static boolean show = false;
    /**
     * Second sheet, placed in the main container by showMenu rather than shown as a dialog.
     */
    private MoreDialog1Fragment dialog1Fragment;
    /**
     * Cancelled in onDestroy when it is set.
     */
    private Timer timer;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 54786;
    /**
     * Replaced by a new player on every playAudio call.
     */
    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        dialogFragment= new MoreDialogFragment();
        // The listener is set before any show so the sheet can call onRoadmapItemClick on this
        // activity.
        dialogFragment.menuItemListener=MainActivity.this;
        fragmentManager = getSupportFragmentManager();
        imb_toolbar_more = findViewById(R.id.imb_toolbar_more);
        imb_toolbar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the single reused sheet instance from being shown a second time while it
                // is still up.
                if (!show) {
                    show = true;
                    dialogFragment.show(fragmentManager, "TIMELINE_FRAGMENT");
                }
            }
        });
        imb_toolbar_calendar = findViewById(R.id.imb_toolbar_calendar);
        main_toolbar = findViewById(R.id.main_toolbar);
        imb_toolbar_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CalendarActivity.class));
            }
        });
        imb_toolbar_bell = findViewById(R.id.imb_toolbar_bell);
        imb_toolbar_bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ReminderActivity.class));

            }
        });
        bnv_main = findViewById(R.id.bnv_main);
        // Matches the checked tab to the adviser fragment pushed below; the navigation listener is
        // not attached yet at this point.
        bnv_main.getMenu().findItem(R.id.menu_adviser).setChecked(true);
        dialog1Fragment = new MoreDialog1Fragment();
        dialog1Fragment.menuItemListener=MainActivity.this;
        // Handles adviser meeting push notifications delivered through the local broadcast
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification1")) {
                    String notificationData = intent.getStringExtra("message");

                    JSONObject notificationDataJson = null;
                    String type = "";
                    try {
                        // The "message" extra is a JSON string with a "type" key; for
                        // adviser-joined, "meeting-details" is itself a JSON string whose "result"
                        // object holds the meeting, and each adviser name field is another JSON
                        // string whose "fa" value is used.
                        notificationDataJson = new JSONObject(notificationData);
                        type = notificationDataJson.getString("type");
                        switch (type) {
                            case "adviser-joined":
                                String meeting_type = notificationDataJson.getString("meeting-type");
                                String meeting_id = notificationDataJson.getString("meeting-id");
                                String meetingDetails = notificationDataJson.getString("meeting-details");
                                JSONObject result = new JSONObject(meetingDetails);
                                JSONObject res = result.getJSONObject("result");
                                Meeting meeting = new Meeting();
                                String startDateTime = res.getString("start_datetime");
                                String endDateTime = res.getString("end_datetime");
                                String subject = res.getString("subject");
                                JSONObject firstNameObj = new JSONObject(res.getString("adviser_first_name"));
                                String firstName = firstNameObj.getString("fa");
                                JSONObject lastNameObj = new JSONObject(res.getString("adviser_last_name"));
                                String lastName = lastNameObj.getString("fa");
                                // For example, first-name value {"fa":"A"} and last-name value
                                // {"fa":"B"} give the adviser name "A B".
                                String name = firstName + " " + lastName;
                                String adviserImage = res.getString("adviser_image");
                                String meeting_url = res.getString("meeting_url");
                                Bundle meetingBundle = new Bundle();
                                // Only JSONException is caught below, so a non-numeric meeting-id
                                // or meeting-type escapes onReceive as a NumberFormatException.
                                meeting.setId(Integer.parseInt(meeting_id));
                                meeting.setMeetingType(Integer.parseInt(meeting_type));
                                meeting.setStartDateTime(startDateTime);
                                meeting.setEndDateTime(endDateTime);
                                meeting.setSubject(subject);
                                meeting.setAdviserName(name);
                                meeting.setAdviserImage(adviserImage);
                                meeting.setMeeting_url(meeting_url);
                                meetingBundle.putParcelable("meeting", meeting);
                                // The parsed meeting travels to the unlock screen as a parcelable
                                // "meeting" extra.
                                if(!isRoom){
                                    Intent i = new Intent(getApplicationContext(), UnlockScreenActivity.class);
                                    i.putExtra("meeting", meeting);
                                    startActivity(i);
                                }
                                break;
                            case "adviser-meeting-ending":
                                Bundle bundle = new Bundle();
                                meeting_id = notificationDataJson.getString("meeting-id");
                                meeting_type = notificationDataJson.getString("meeting-type");
                                bundle.putInt("meeting_id", Integer.parseInt(meeting_id));
                                bundle.putInt("meeting_type", Integer.parseInt(meeting_type));
                                // The ending notice only plays the notification sound.
                                playAudio(MainActivity.this,R.raw.notification);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // This entry is the bottom of the back stack, so a depth of 1 means only the adviser home
        // is showing.
        showFragment(new AdviserMainFragment(), 0, 0, 0, 0, null);
        Intent intent = getIntent();
        // The payment gateway returns here with the result in the query of the intent data.
        if (intent.getData() != null && intent.getData().getQueryParameter("status") != null) {
            Bundle payment = new Bundle();
            for (String key : new String[]{"status", "price", "transaction_number", "date_time"}) {
                payment.putString(key, intent.getData().getQueryParameter(key));
            }
            showFragment(new PaymentStatusFragment(), 0, 0, 0, 0, payment);
        }
        // Checked after the payment case, so if both apply the adviser list ends up on top.
        if (intent.getExtras() != null) {
            if (intent.hasExtra("origin")) {
                if (intent.getStringExtra("origin").equals("myAdvices")) {
                    showFragment(new MyAdvisersMainFragment(), 0, 0, 0, 0, null);
                }
            }
        }

        // Attached last, so none of the fragments pushed above triggers a navigation callback.
        initEvents();
    }

    /**
     * Builds a new player from the raw resource on each call and raises the music stream to its
     * maximum volume, with no volume UI shown (flags 0), before starting. A freshly created player
     * is not playing, so the start branch runs.
     */
    private void playAudio(Context context, int resource) {
        mediaPlayer = MediaPlayer.create(context, resource);
        soundPool=new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        AudioManager mAudiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = mAudiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification1"));
    }

    @Override
    protected void onPause() {
        // taken off again so each resume leaves exactly one registration
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void initEvents() {
        // Each tab first pops one entry when the stack is deeper than 1, then pushes its own
        // fragment. Trace: the adviser home is at depth 1; tapping Timeline pushes it, giving
        // depth 2; tapping Learn pops Timeline and pushes Learn, so depth stays at 2, with the
        // adviser home underneath the current tab.
        bnv_main.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_timeline: {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            backstackFragment();
                        }

                        MainActivity.this.showFragment(new TimeLineFragment(), 0, 0, 0, 0, null);
                        bnv_main.getMenu().findItem(R.id.menu_timeline).setChecked(true);
                        break;
                    }
                    case R.id.menu_learn: {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            backstackFragment();
                        }
                        MainActivity.this.showFragment(new LearnTwo(), 0, 0, 0, 0, null);
                        bnv_main.getMenu().findItem(R.id.menu_learn).setChecked(true);
                        break;
                    }
                    case R.id.menu_roadmap: {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            backstackFragment();
                        }
                        MainActivity.this.showFragment(new RoadMapFragment(), 0, 0, 0, 0, null);
                        bnv_main.getMenu().findItem(R.id.menu_roadmap).setChecked(true);
                        break;
                    }

                    case R.id.menu_locationfinder: {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            backstackFragment();
                        }
                        LocationFinderFragment locationFinderFragment = new LocationFinderFragment();
                        // The location finder gets this activity so it can hide and show the
                        // toolbar.
                        locationFinderFragment.setHideToolbarInterFace(MainActivity.this);
                        MainActivity.this.showFragment(locationFinderFragment, 0, 0, 0, 0, null);
                        bnv_main.getMenu().findItem(R.id.menu_locationfinder).setChecked(true);
                        break;
                    }


                    case R.id.menu_adviser: {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            backstackFragment();
                        }
                        MainActivity.this.showFragment(new AdviserMainFragment(), 0, 0, 0, 0, null);
                        bnv_main.getMenu().findItem(R.id.menu_adviser).setChecked(true);
                        break;
                    }
                }
                // Returning false leaves the bar from marking the item itself, which is why every
                // case calls setChecked on its own item.
                return false;
            }


        });

    }

    /**
     * Does nothing while the activity is finishing or when this fragment instance is already
     * added; that check matters for the reused dialog1Fragment. Each call replaces the container
     * under the fragment's simple class name and adds one back-stack entry. The bundle is attached
     * before commit, and commitAllowingStateLoss lets calls that arrive after state saving, such
     * as from the receiver, go through without throwing.
     */
    public void showFragment(Fragment fragment, @AnimRes int enterAnim, @AnimRes int exitAnim, @AnimRes int popEnter, @AnimRes int popExit, Bundle bundle) {
        if (!this.isFinishing()) {
            if (!fragment.isAdded()) {
                String TAG = fragment.getClass().getSimpleName();
                FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(enterAnim, exitAnim, popEnter, popExit);
                ft.replace(R.id.main_fragment_container, fragment, TAG);
                ft.addToBackStack(null);
                fragment.setArguments(bundle);
                ft.commitAllowingStateLoss();

            }

        }
    }

    /**
     * At depth 0 or 1 this finishes the activity and still runs the removal below.
     */
    public void backstackFragment() {
        getCurrentFragment();


        if (getSupportFragmentManager().getBackStackEntryCount() == 1 || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        removeCurrentFragment();
    }

    /**
     * popBackStack is asynchronous; a separate transaction also removes whatever fragment is in
     * the container at call time.
     */
    public void removeCurrentFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

            getSupportFragmentManager().popBackStack();
            FragmentTransaction ft = MainActivity.this.getSupportFragmentManager().beginTransaction();
            Fragment currentFrag = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (currentFrag != null) {
                ft.remove(currentFrag);
            }
            ft.commitAllowingStateLoss();


        }
    }

    /**
     * When the container is empty it returns a new blank Fragment instead of null, so instanceof
     * checks such as the one in onBackPressed are never done on null.
     */
    public Fragment getCurrentFragment() {

        if (getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null) {
            return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } else {

            return new Fragment();
        }


    }

    @Override
    public void onBackPressed() {
        // On the adviser screen a hidden toolbar is shown again before back does anything else.
        if (main_toolbar.getVisibility() == View.GONE && getCurrentFragment() instanceof AdviserMainFragment) {
            main_toolbar.setVisibility(View.VISIBLE);

        } else {
            // With only the adviser home left, or nothing at all, back closes the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1 || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            } else {
                // From any other tab, back goes to the adviser home first; only on the adviser tab
                // does it pop an entry. Example: at depth 2 on Roadmap, back pushes the adviser
                // fragment and checks its tab, and the next back pops.
                if (bnv_main.getSelectedItemId() != R.id.menu_adviser) {
                    MainActivity.this.showFragment(new AdviserMainFragment(), 0, 0, 0, 0, null);
                    bnv_main.getMenu().findItem(R.id.menu_adviser).setChecked(true);

                } else {
                    backstackFragment();
                }
            }
        }
    }

    /**
     * Because dialog1Fragment is a single instance, the isAdded check in showFragment makes
     * repeated calls do nothing while it is shown.
     */
    public void showMenu(View v) {
        this.showFragment(dialog1Fragment, 0, 0, 0, 0, null);
    }


    /**
     * Lets the sheets clear the static flag that gates the More button.
     */
    public static void setShow(boolean isShow) {
        show = isShow;
    }

    @Override
    public void hide(boolean hide) {
        // true hides the toolbar completely (GONE, taking no space); false shows it again.
        main_toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRoadmapItemClick() {
        // setSelectedItemId invokes the navigation listener, so the roadmap case runs just as if
        // the tab had been tapped.
        bnv_main.setSelectedItemId(R.id.menu_roadmap);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
