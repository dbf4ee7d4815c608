/*
 * Robolectric tests that drive MainActivity against a StandInServer that is started before each
 * test and stopped after it. They cover the user's meetings list, the online, phone and text
 * detail screens, and cancelling a meeting. Each test books meetings through Booking.reserve, then
 * taps views and uses Jobs.waitUntil to wait for server replies that arrive asynchronously. Every
 * view helper reads from whichever fragment current(a) returns when it is called, so it must run
 * after its target screen is on top. Credit is read directly through ApiService.getUserInfos with
 * the stored login, so it does not depend on any screen.
 */
package com.ixrafen.ninisauser

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.volley.VolleyError
import com.ixrafen.ninisauser.Booking.current
import com.ixrafen.ninisauser.Booking.reserve
import com.ixrafen.ninisauser.Booking.rows
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailOnlineMeetingAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailPhoneMeetingAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailTextAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.JitsiActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MessagesFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MyAdvisersMainFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MyTextualAdvicesMainFragment
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime

/** The user's meetings, their detail screens and cancelling. */
@RunWith(RobolectricTestRunner::class)
class MeetingsJobsTest {

    /**
     * Assigned in start() before every test and shut down by stop() after it, so no test sees
     * another's bookings.
     */
    private lateinit var server: StandInServer
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Ten o'clock tomorrow, so meetings booked with it always lie in the future whenever the suite
     * runs. Seconds and nanoseconds of now() are kept, because only the hour and minute are
     * replaced.
     */
    private val tomorrow = LocalDateTime.now().plusDays(1).withHour(10).withMinute(0)

    @Before
    fun start() {
        // The order matters: the server must be up before login. The top-up then gives 1,000,000
        // credit, which the bookings spend and the cancel test checks against.
        server = Jobs.startServer()
        Jobs.login(ctx)
        Booking.topUp(ctx, server, 1_000_000)
    }

    @After
    fun stop() = Jobs.stop(server)

    /**
     * Returns the text as a String so it can be compared directly with string literals.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Looked up afresh on each call, so after navigating it finds the list of the screen now on
     * top, never one from a screen that has been left.
     */
    private fun list(a: MainActivity) = current(a).requireView().findViewById<RecyclerView>(R.id.my_advisers_main_recycler)

    /**
     * Reaching the end of this scroll view is what asks the list for its next page in these tests.
     */
    private fun scroll(a: MainActivity) =
        Booking.scrollToEnd(a, current(a).requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view))

    /**
     * Back to the top, where pull to refresh is exercised, so that a later scroll to the end
     * counts as a new page request.
     */
    private fun top(a: MainActivity) = current(a).requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, 0)

    /** My advices: the row of the meeting with this subject, tapped. */
    private fun openRow(a: MainActivity, n: Int, subject: String) {
        // n is the number of rows the list is expected to hold at this point. first throws if no
        // row shows the subject, which fails the test.
        rows(a, list(a), n).first { text(it, R.id.layout_my_advisers_content) == subject }.performClick()
    }

    @Test
    fun myAdvicesPageOnScrollRefreshFromPageOneAndOpenTheDetailOfTheirType() {
        // The two timed meetings (types 7 and 3) are booked first and the ten type-8 ones after
        // them. The ten text meetings are then the newest and fill page one by themselves.
        reserve(ctx, 202, 1025, 7, 50000, tomorrow, 30, "آنلاین")
        reserve(ctx, 203, 1030, 3, 15000, tomorrow.plusHours(2), 15, "تلفنی")
        repeat(10) { reserve(ctx, 201, 1025, 8, 25000, subject = "متنی $it") }
        val a = Booking.openMyAdvices()
        assertTrue(current(a) is MyAdvisersMainFragment)
        // newest first, ten a page; the end of the list brings the next page (of every category)
        assertEquals("متنی 9", text(rows(a, list(a), 10)[0], R.id.layout_my_advisers_content))
        scroll(a)
        // After one page turn there are 12 rows: 10 from page one plus the two older timed
        // meetings. The online one was booked first, so it is the oldest and sits at index 11.
        val all = rows(a, list(a), 12)
        assertEquals(listOf("تلفنی", "آنلاین"), all.takeLast(2).map { text(it, R.id.layout_my_advisers_content) })
        assertEquals(a.getString(R.string.advice_request_online), text(all[11], R.id.layout_my_advisers_type_text))

        // pull to refresh (at the top of the list) starts again at page 1, and paging goes on from there
        reserve(ctx, 205, 1033, 8, 20000, subject = "تازه")
        top(a)
        (current(a) as MyAdvisersMainFragment).onRefresh()
        // Passes only once the meeting booked after the list was shown heads the list. This shows
        // the refresh fetched page one again rather than appending to the old rows.
        Jobs.waitUntil { text(rows(a, list(a), 10)[0], R.id.layout_my_advisers_content) == "تازه" }
        scroll(a)
        // Now 13 rows: the new booking adds one to the earlier 12, so after one more scroll the
        // online meeting is again the last row.
        openRow(a, 13, "آنلاین")
        assertTrue(current(a) is DetailOnlineMeetingAdvisersFragment)
    }

    @Test
    fun textAdvicesWithNewMessagesAndActiveMeetingsOpenTheTextDetail() {
        // Eleven text meetings, each with an adviser reply, one more than a page. The text list
        // therefore needs a second page.
        repeat(11) {
            reserve(ctx, 201, 1025, 8, 25000, subject = "متنی $it")
            server.adviserSays(Jobs.MOBILE, "پاسخ $it")
        }
        reserve(ctx, 202, 1025, 7, 50000, tomorrow, 30, "آنلاین")
        // Built directly instead of through openMyAdvices, so the adviser home fragment is the one
        // on top.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = current(a) as AdviserMainFragment
        // the adviser home lists the active meetings; a text meeting opens the text detail
        val active = home.requireView().findViewById<RecyclerView>(R.id.adviser_main_active_recycler)
        // The test relies on row 1 of the active list being a text meeting, as the cast to
        // DetailTextAdvisersFragment two lines below checks.
        val row = rows(a, active, 10)[1]
        row.performClick()
        val detail = current(a) as DetailTextAdvisersFragment
        assertEquals("مشاوره متنی", text(detail.requireView(), R.id.detail_meeting_type))
        // The back button must return to the adviser home, because the next step casts current(a)
        // to AdviserMainFragment.
        detail.requireView().findViewById<View>(R.id.detail_meeting_phone_advisers_back).performClick()

        // text advices: only text meetings with new messages, paged on scroll
        (current(a) as AdviserMainFragment).requireView().findViewById<View>(R.id.adviser_main_text_advices_btn).performClick()
        assertTrue(current(a) is MyTextualAdvicesMainFragment)
        // The last of the eleven, suffix 10, heads page one. The online meeting has no new
        // messages and is expected not to appear here.
        assertEquals("متنی 10", text(rows(a, list(a), 10)[0], R.id.layout_my_advisers_content))
        scroll(a)
        // Eleven rows after one scroll: the second page brings the oldest text meeting, suffix 0.
        openRow(a, 11, "متنی 0")
        val textDetail = current(a) as DetailTextAdvisersFragment
        assertEquals("متنی 0", text(textDetail.requireView(), R.id.detail_meeting_phone_advisers_title))

        // back on the list its first page loads again, and paging starts over from it
        textDetail.requireView().findViewById<View>(R.id.detail_meeting_phone_advisers_back).performClick()
        // Ten rows on return and eleven after a scroll show that the list rebuilt itself from page
        // one rather than keeping its old rows.
        rows(a, list(a), 10)
        scroll(a)
        rows(a, list(a), 11)
        // at the end of the list, then home: scrolling there is no business of the list
        top(a)
        scroll(a)
        // Lets pending replies be handled while this screen is still shown, before it is left.
        Jobs.waitForReplies()
        Booking.layout(a)
        current(a).requireView().findViewById<View>(R.id.my_advisers_main_back).performClick()
        // The home fragment's root view is cast to NestedScrollView. Scrolling it to the end must
        // not set off the paging of the list that has just been left.
        Booking.scrollToEnd(a, (current(a) as AdviserMainFragment).requireView() as NestedScrollView)
    }

    @Test
    fun onlineCallStartsTheConferenceOnlyWhenAcceptedAndInTimeAndMessagesOpenTheChat() {
        // Captured once, so both bookings are timed from the same instant.
        val now = LocalDateTime.now()
        reserve(ctx, 204, 1032, 7, 30000, now, 30, "الان")
        // Both are type 7, one starting now and one five minutes later, so the call button can be
        // compared between an in-time and an early meeting.
        reserve(ctx, 206, 1034, 7, 90000, now.plusMinutes(5), 30, "بعدا")
        val a = Booking.openMyAdvices()
        fun open(subject: String): View {
            openRow(a, 2, subject)
            val v = (current(a) as DetailOnlineMeetingAdvisersFragment).requireView()
            // txtStatus stays empty until the meeting's details arrive, so the helper returns only
            // once the screen is filled.
            Jobs.waitUntil { text(v, R.id.txtStatus).isNotEmpty() }
            return v
        }
        fun back(v: View) {
            v.findViewById<View>(R.id.detail_meeting_phone_advisers_back).performClick()
            (current(a) as MyAdvisersMainFragment).onRefresh()
        }
        var v = open("بعدا")
        v.findViewById<View>(R.id.detail_meeting_phone_advisers_call).performClick()
        // Before the adviser accepts, tapping call only shows this toast.
        assertEquals("جلسه نیاز به تایید دارد...", ShadowToast.getTextOfLatestToast())

        // accepted, but five minutes ahead (start times are seconds): not yet
        server.acceptMeetings(Jobs.MOBILE)
        back(v)
        // Both rows must show the accepted status before reopening; otherwise the detail could be
        // opened with the state from before acceptance.
        Jobs.waitUntil { rows(a, list(a), 2).all { text(it, R.id.layout_my_advisers_status) == "منتظر برگزاری" } }
        v = open("بعدا")
        var call = v.findViewById<View>(R.id.detail_meeting_phone_advisers_call)
        // The grey selector marks the button as not yet usable; the dark blue one checked below
        // marks it usable.
        assertEquals(R.drawable.selector_grey_btn, shadowOf(call.background).createdFromResId)
        call.performClick()
        assertEquals("فعلا زمان جلسه فرا نرسیده است!", ShadowToast.getTextOfLatestToast())
        // No activity is started, so the early tap neither opens the conference nor anything else.
        assertTrue(shadowOf(a).nextStartedActivity == null)

        // accepted, paid and in its time: the call joins the conference
        back(v)
        v = open("الان")
        call = v.findViewById(R.id.detail_meeting_phone_advisers_call)
        assertEquals(R.drawable.selector_dark_blue_btn, shadowOf(call.background).createdFromResId)
        call.performClick()
        // The conference screen is started with the same Meeting passed as the "meeting"
        // parcelable extra.
        val conference = shadowOf(a).nextStartedActivity
        assertEquals(JitsiActivity::class.java.name, conference.component!!.className)
        assertEquals("الان", conference.getParcelableExtra<Meeting>("meeting")!!.subject)

        // the messages button opens the meeting's chat
        val id = current(a).requireArguments().getParcelable<Meeting>("meeting")!!.id
        v.findViewById<View>(R.id.detail_meeting_phone_advisers_show_messages_meeting).performClick()
        assertTrue(current(a) is MessagesFragment)
        assertEquals(id, current(a).requireArguments().getInt("meeting_id"))
    }

    @Test
    fun phoneDetailShowsDurationAndCodeAndDials() {
        // A phone meeting starting now and accepted at once, so its detail can show every field.
        reserve(ctx, 203, 1030, 3, 15000, LocalDateTime.now(), 15, "تلفنی")
        server.acceptMeetings(Jobs.MOBILE)
        val a = Booking.openMyAdvices()
        // offline, the detail drops its progress and offers a retry, which fills it once online again
        Jobs.network(server, off = true)
        openRow(a, 1, "تلفنی")
        // Two conditions: no ProgressDialog is still showing, and the latest dialog, the retry
        // prompt, is showing.
        Jobs.waitUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } && ShadowDialog.getLatestDialog().isShowing }
        // Restored before confirm is tapped, so the retry succeeds.
        Jobs.network(server, off = false)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        val detail = current(a) as DetailPhoneMeetingAdvisersFragment
        val v = detail.requireView()
        // The reservation code arrives from the server, so the test waits until it appears with
        // its prefix.
        Jobs.waitUntil { text(v, R.id.detail_meeting_phone_advisers_reservation_code).startsWith("کد رزرو شما : R-") }
        assertTrue(text(v, R.id.detail_meeting_phone_advisers_time).contains("مدت زمان مشاوره : 15 دقیقه"))
        v.findViewById<View>(R.id.detail_meeting_phone_advisers_call).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:02100000000", dial.dataString)
    }

    @Test
    fun textDetailShowsTheFortyEightHourAdviceAndOpensItsChat() {
        // Type 8 is booked without a start time.
        reserve(ctx, 201, 1025, 8, 25000, subject = "متنی")
        val a = Booking.openMyAdvices()
        openRow(a, 1, "متنی")
        val v = (current(a) as DetailTextAdvisersFragment).requireView()
        assertEquals("مشاوره متنی", text(v, R.id.detail_meeting_type))
        // The label is matched exactly, including its double space.
        assertTrue(text(v, R.id.titleSession).endsWith("48  ساعت"))
        v.findViewById<View>(R.id.detail_meeting_phone_advisers_call).performClick()
        val chat = current(a)
        assertTrue(chat is MessagesFragment)
        // The chat must be opened in its text-comment mode with meeting type 8 in its arguments.
        assertTrue(chat.requireArguments().getBoolean("isTextComment"))
        assertEquals(8, chat.requireArguments().getInt("meeting_type"))
    }

    @Test
    fun cancelFromTheDetailShowsCancelledAndTheServerGivesTheCreditBack() {
        reserve(ctx, 203, 1030, 7, 35000, tomorrow, 30, "آنلاین")
        server.acceptMeetings(Jobs.MOBILE)
        // 1,000,000 minus the 35,000 price gives 965,000, the credit after booking and before
        // cancelling.
        assertEquals("965000", credit())
        val a = Booking.openMyAdvices()
        openRow(a, 1, "آنلاین")
        val detail = current(a) as DetailOnlineMeetingAdvisersFragment
        Jobs.waitUntil { text(detail.requireView(), R.id.txtStatus).isNotEmpty() }
        detail.requireView().findViewById<View>(R.id.detail_meeting_phone_advisers_cancel_meeting).performClick()
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == "جلسه با موفقیت لغو گردید" }
        assertTrue(current(a) is MyAdvisersMainFragment)
        (current(a) as MyAdvisersMainFragment).onRefresh()
        // After the refresh, the only row must show the cancelled status.
        Jobs.waitUntil { text(rows(a, list(a), 1)[0], R.id.layout_my_advisers_status) == "لغو شده" }
        // cancelled before its start: the server refunds it
        assertEquals("1000000", credit())

        // another, cancelled meanwhile from elsewhere: the server refuses, and the screen says so and stays
        reserve(ctx, 203, 1030, 7, 35000, tomorrow.plusHours(2), 30, "دوم")
        (current(a) as MyAdvisersMainFragment).onRefresh()
        // Two rows: the cancelled meeting and this new one.
        openRow(a, 2, "دوم")
        val second = current(a).requireView()
        Jobs.waitUntil { text(second, R.id.txtStatus).isNotEmpty() }
        var elsewhere = false
        // Cancels the same meeting directly through ApiService, with the id from the open detail's
        // arguments and type 7. The server then has it cancelled while the screen still shows it
        // as active. The wait below passes only once the callback reports true.
        ApiService(ctx).setMeetingCancel(Booking.oauth(ctx), current(a).requireArguments().getParcelable<Meeting>("meeting")!!.id, 7) { elsewhere = it }
        Jobs.waitUntil { elsewhere }
        second.findViewById<View>(R.id.detail_meeting_phone_advisers_cancel_meeting).performClick()
        // The server refuses the second cancel, and the screen shows this failure toast.
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == "مشکلی رخ داده ! بعدا امتحان نمایید" }
        // After the failure, the detail screen stays on top.
        assertTrue(current(a) is DetailOnlineMeetingAdvisersFragment)

        // left (back closes the progress dialog, then the screen) before the server answers
        second.findViewById<View>(R.id.detail_meeting_phone_advisers_cancel_meeting).performClick()
        // Back dismisses the progress dialog while the cancel request is still pending.
        ShadowDialog.getLatestDialog().onBackPressed()
        second.findViewById<View>(R.id.detail_meeting_phone_advisers_back).performClick()
        assertTrue(current(a) is MyAdvisersMainFragment)
        // The late reply is handled after the detail has gone; the test passes only if this throws
        // nothing.
        Jobs.waitForReplies()
    }

    /**
     * Asks for the user info and keeps only its credit field. onError leaves credit null, so a
     * failed request never satisfies the wait below.
     */
    private fun credit(): String {
        var credit: String? = null
        ApiService(ctx).getUserInfos(Booking.oauth(ctx), "", "fa", object : ApiService.OnUserInfosReceived {
            override fun onReceived(unread: String, c: String, unreadText: String) { credit = c }
            override fun onError(error: VolleyError) {}
        })
        Jobs.waitUntil { credit != null }
        return credit!!
    }
}
