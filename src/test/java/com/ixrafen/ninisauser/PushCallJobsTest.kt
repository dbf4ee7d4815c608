package com.ixrafen.ninisauser

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting
import com.ixrafen.ninisauser.com.mizbanit.adviser.notifications.MyFcmService
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom.AdviserSendMesseage
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.JitsiActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.UnlockScreenActivity
import com.ixrafen.ninisauser.ui.activities.CommentActivity
import com.ixrafen.standin.StandInServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.time.LocalDateTime

/** Pushes from FCM: the adviser's call, the conference, the rating after a meeting, chat events, the push token. */
@RunWith(RobolectricTestRunner::class)
class PushCallJobsTest {

    /**
     * Kept as the Application, whose shadow records the activities started from the service and
     * screens.
     */
    private val ctx: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandInServer
    private lateinit var fcm: MyFcmService

    @Before
    fun start() {
        server = Jobs.startServer()
        // Built through Robolectric so the service goes through its create step before use.
        fcm = Robolectric.buildService(MyFcmService::class.java).create().get()
    }

    @After
    fun stop() = Jobs.stop(server)

    /** FCM hands the app a data message. */
    private fun push(data: Map<String, String>) =
        fcm.onMessageReceived(RemoteMessage.Builder("fcm@gcm.googleapis.com").setData(data).build())

    /**
     * Reads a field of the server's record for the test user; a JSON null becomes a Kotlin null.
     */
    private fun stored(key: String): String? = server.recordOf(Jobs.MOBILE).get(key).let { if (it.isJsonNull) null else it.asString }

    /** A meeting of [type] booked now at adviser 201's own price (paid in first) and accepted by the adviser. */
    private fun meeting(type: Int) {
        // getValue throws for any type other than 7, 3 and 8.
        val price = mapOf(7 to 20000, 3 to 15000, 8 to 25000).getValue(type)
        // Tops up exactly the price, so the booking is always affordable.
        Booking.topUp(ctx, server, price)
        // Type 8 is booked without a time; the other types start now.
        Booking.reserve(ctx, 201, 1025, type, price, if (type == 8) null else LocalDateTime.now(), subject = "جلسه")
        server.acceptMeetings(Jobs.MOBILE)
    }

    @Test
    fun adviserCallRingsDeclineAndTimeOutCloseItAndAcceptJoinsTheRoom() {
        Jobs.login(ctx)
        meeting(7)
        // Registers media info for the default ringtone, so the shadow media player accepts it
        // when the call screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Settings.System.DEFAULT_RINGTONE_URI), ShadowMediaPlayer.MediaInfo())
        val vibrator = shadowOf(ctx.getSystemService(Vibrator::class.java))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Clears earlier starts, so the next started activity read is the one the push causes.
        shadowOf(ctx).clearNextStartedActivities()
        fun ring(): ActivityController<UnlockScreenActivity> {
            push(server.pushFor(Jobs.MOBILE, "adviser-joined"))
            // Runs work posted to the main looper, so the call screen has been started when it is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(ctx).nextStartedActivity
            assertEquals(UnlockScreenActivity::class.java.name, intent.component!!.className)
            // The main activity is paused before the call screen comes up, as it would be on a
            // device.
            main.pause()
            val call = Robolectric.buildActivity(UnlockScreenActivity::class.java, intent).setup()
            assertEquals("مریم کاظمی", call.get().findViewById<TextView>(R.id.tvInfo).text.toString())
            assertTrue(vibrator.isVibrating)
            return call
        }
        fun closed(call: ActivityController<UnlockScreenActivity>) {
            assertTrue(call.get().isFinishing)
            assertFalse(vibrator.isVibrating)
            // The call screen is torn down and the main activity resumed, so each ring starts from
            // the same state.
            call.pause().stop().destroy()
            main.resume()
        }

        var call = ring()
        call.get().findViewById<View>(R.id.ivDeclineCall).performClick()
        closed(call)
        // a later call rings again, and unanswered it stops after 30 s
        call = ring()
        // 31 seconds of looper time, past the 30 s after which an unanswered call closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        closed(call)

        call = ring()
        call.get().findViewById<View>(R.id.ivAcceptCall).performClick()
        val conference = shadowOf(ctx).nextStartedActivity
        assertEquals(JitsiActivity::class.java.name, conference.component!!.className)
        // The room is "room-" followed by the meeting id stored on the server.
        assertEquals("room-" + stored("meeting_id"), conference.getParcelableExtra<Meeting>("meeting")!!.meeting_url)
    }

    @Test
    fun conferenceJoinsTheMeetingRoomOnTheConferenceServer() {
        // A Meeting made in the test alone, type 7, with no server booking behind it.
        val meeting = Meeting().apply { id = 12; meetingType = 7; meeting_url = "room-12" }
        val jitsi = Robolectric.buildActivity(JitsiActivity::class.java, Intent(ctx, JitsiActivity::class.java).putExtra("meeting", meeting)).setup()
        // JitsiActivity finishes itself once it has started the conference.
        assertTrue(jitsi.get().isFinishing)
        val sdk = shadowOf(ctx).nextStartedActivity
        assertEquals("org.jitsi.meet.CONFERENCE", sdk.action)
        val options = sdk.getParcelableExtra<JitsiMeetConferenceOptions>("JitsiMeetConferenceOptions")!!
        // The server URL carries the room in its path and a user_id query.
        assertEquals("https://live1.conference-host.example/room-12?user_id=23742", options.serverURL.toString())
        assertEquals("room-12", options.room)
        // statusRoom is set when the conference is joined.
        assertTrue(UserSharedPref(ctx).statusRoom)
    }

    @Test
    fun meetingEndingAsksForRatingsAndSendsThemWithTheMeetingType() {
        Jobs.login(ctx)
        meeting(7)
        push(server.pushFor(Jobs.MOBILE, "adviser-meeting-ending"))
        val intent = shadowOf(ctx).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, intent.component!!.className)
        val a = Robolectric.buildActivity(CommentActivity::class.java, intent).setup().get()
        // The screen shows a dialog while it loads; the test waits until it is closed.
        Jobs.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("مریم کاظمی", a.findViewById<TextView>(R.id.comment_meeting_advisers_name).text.toString())

        a.findViewById<RatingBar>(R.id.comment_meeting_adviser_rating).rating = 4f
        a.findViewById<View>(R.id.comment_meeting_send_btn).performClick()
        // a video meeting also needs the session rating
        assertEquals("لطفا از ١ تا ٥ ستاره برای کیفیت صوت و تصویر جلسه مشاوره ثبت کنید", ShadowToast.getTextOfLatestToast())
        a.findViewById<RatingBar>(R.id.comment_meeting_rating).rating = 5f
        a.findViewById<EditText>(R.id.comment_meeting_edit_text).setText("جلسه خوبی بود")
        a.findViewById<View>(R.id.comment_meeting_send_btn).performClick()
        Jobs.waitUntil { a.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(ctx).nextStartedActivity.component!!.className)
        // The server records the ratings as strings: the session score and the adviser score.
        assertEquals("5", stored("meeting_score"))
        assertEquals("4", stored("adviser_score"))
        assertEquals("جلسه خوبی بود", stored("comment"))
    }

    @Test
    fun textMeetingRatingNeedsACommentAndNoSessionRatingAndAPhoneMeetingAsksNone() {
        Jobs.login(ctx)
        meeting(3)
        push(server.pushFor(Jobs.MOBILE, "adviser-meeting-ending"))
        // A phone meeting (type 3) ending starts no activity.
        assertNull(shadowOf(ctx).nextStartedActivity)

        meeting(8)
        push(server.pushFor(Jobs.MOBILE, "adviser-meeting-ending"))
        val a = Robolectric.buildActivity(CommentActivity::class.java, shadowOf(ctx).nextStartedActivity).setup().get()
        Jobs.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // The session rating is hidden for a text meeting.
        assertEquals(View.GONE, a.findViewById<View>(R.id.comment_meeting_rating).visibility)
        a.findViewById<RatingBar>(R.id.comment_meeting_adviser_rating).rating = 3f
        a.findViewById<View>(R.id.comment_meeting_send_btn).performClick()
        // For a text meeting the comment is required.
        assertEquals("لطفا نظر خود را وارد کنید", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.comment_meeting_edit_text).setText("پاسخ کامل بود")
        a.findViewById<View>(R.id.comment_meeting_send_btn).performClick()
        Jobs.waitUntil { a.isFinishing }
        assertEquals("3", stored("adviser_score"))
        assertEquals("پاسخ کامل بود", stored("comment"))
    }

    class Chat {
        val events = mutableListOf<AdviserSendMesseage>()

        @Subscribe
        fun onEvent(event: AdviserSendMesseage) {
            events.add(event)
        }
    }

    @Test
    fun chatPushesPostRefreshAndExpiryEvents() {
        val chat = Chat()
        EventBus.getDefault().register(chat)
        try {
            // type → (reload, expired)
            for ((type, flags) in mapOf("user-send-message" to (true to false), "adviser-send-message" to (true to false),
                "adviser-meeting-confirm" to (true to false), "meeting-is-comming" to (true to false),
                "adviser-meeting-text-ending" to (false to true), "adviser-cancel-meeting" to (false to true),
                "meeting_is_end" to (true to true))) {
                chat.events.clear()
                push(mapOf("type" to type, "meeting-id" to "1", "meeting-type" to "8"))
                // Exactly one event per push; the type is used as the failure message.
                assertEquals(type, 1, chat.events.size)
                assertEquals(type, flags, chat.events[0].isSend() to chat.events[0].isExpired())
            }
        } finally {
            // Unregistered in finally, so later tests do not feed events to this collector even if
            // an assertion fails.
            EventBus.getDefault().unregister(chat)
        }
    }

    @Test
    fun newPushTokenIsStoredForItsReadersAndReachesTheServer() {
        fcm.onNewToken("token-a")
        // The token is stored under "FCT" in the "user" preferences and must also be readable
        // through UserSharedPref.firebaseToken.
        assertEquals("token-a", ctx.getSharedPreferences("user", Context.MODE_PRIVATE).getString("FCT", null))
        assertEquals("token-a", UserSharedPref(ctx).firebaseToken)
        // the login sends it (addFirebaseToken)
        Jobs.login(ctx)
        // The token was stored before login, and logging in sends it to the server.
        Jobs.waitUntil { stored("fcm_token") == "token-a" }
        // a renewed token reaches the adviser server when the adviser home opens (set-firebase-token)
        fcm.onNewToken("token-b")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A new token is sent again once MainActivity starts.
        Jobs.waitUntil { stored("fcm_token") == "token-b" }
    }
}
