/*
 * Robolectric tests of the inbox (MessagesMainFragment) and of a meeting's chat
 * (MessagesFragment), run against a StandInServer with a logged-in user whose credit is topped up.
 * Tests book text meetings and make the server post adviser messages with adviserSays, then open
 * the adviser home and tap into the inbox or a chat. Files are supplied through Robolectric's
 * content resolver and a simulated picker result. FCM pushes are simulated by calling
 * MyFcmService.onMessageReceived directly. Unread counts are checked outside the UI through
 * ApiService.getUserInfos.
 */
package com.ixrafen.ninisauser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.ixrafen.ninisauser.Booking.current
import com.ixrafen.ninisauser.Booking.reserve
import com.ixrafen.ninisauser.Booking.rows
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService
import com.ixrafen.ninisauser.com.mizbanit.adviser.notifications.MyFcmService
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailPhoneMeetingAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.DetailTextAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MessagesFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MessagesMainFragment
import com.ixrafen.ninisauser.ui.activities.CommentActivity
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.LocalDateTime

/** The inbox and the chat of a meeting. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest {

    private lateinit var server: StandInServer
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Jobs.startServer()
        Jobs.login(ctx)
        Booking.topUp(ctx, server, 1_000_000)
    }

    @After
    fun stop() = Jobs.stop(server)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The adviser home, and one of its buttons tapped. */
    private fun home(button: Int): MainActivity {
        // Builds a new MainActivity on each call. A test that calls it twice continues with the
        // instance returned last.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (current(a) as AdviserMainFragment).requireView().findViewById<View>(button).performClick()
        return a
    }

    private fun inbox(a: MainActivity) = current(a).requireView().findViewById<RecyclerView>(R.id.messages_main_recycler)

    /** The texts the chat shows, in order. */
    private fun chat(a: MainActivity, n: Int): List<String> {
        // Each chat row is expected to hold one of three text views: green, grey or system.
        val list = current(a).requireView().findViewById<RecyclerView>(R.id.messages_recycler)
        // firstNotNullOf takes whichever of the three the row has and throws when a row has none,
        // so a row of any other layout fails the test.
        return rows(a, list, n).map { row ->
            listOf(R.id.layout_chat_green_text, R.id.layout_chat_grey_text, R.id.layout_chat_system_text)
                .firstNotNullOf { row.findViewById<TextView>(it) }.text.toString()
        }
    }

    /** The user picks a file for the open chat; it is sent at once. */
    private fun attach(a: MainActivity, bytes: ByteArray) {
        // A content uri made up for the test.
        val uri = Uri.parse("content://files/report.bin")
        // The content resolver is primed with the bytes under this uri, so the app reads exactly
        // these bytes when it opens the picked file.
        shadowOf(ctx.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        current(a).requireView().findViewById<View>(R.id.messages_attach_btn).performClick()
        // The attach button must start a picker for a result. Otherwise
        // nextStartedActivityForResult is null and the next line throws.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // RESULT_OK with the uri as data stands in for the user's choice, and the upload is
        // expected to start from this result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * A data message carrying only a type key.
     */
    private fun push(type: String) =
        MyFcmService().onMessageReceived(RemoteMessage.Builder("fcm").addData("type", type).build())

    /**
     * Same pattern as the credit check: the user info is requested and only its unread field is
     * kept. On error the count stays null and the wait never passes.
     */
    private fun unread(): String {
        var count: String? = null
        ApiService(ctx).getUserInfos(Booking.oauth(ctx), "", "fa", object : ApiService.OnUserInfosReceived {
            override fun onReceived(unread: String, credit: String, unreadText: String) { count = unread }
            override fun onError(error: com.android.volley.VolleyError) {}
        })
        Jobs.waitUntil { count != null }
        return count!!
    }

    @Test
    fun unreadInboxIsPagedShowsNewMessagesAndARowOpensItsChat() {
        // Eleven conversations with unread replies, one more than a page of the inbox.
        repeat(11) {
            reserve(ctx, 201, 1025, 8, 25000, subject = "متنی $it")
            server.adviserSays(Jobs.MOBILE, "پاسخ $it")
        }
        // offline, the inbox stops its spinner and shows its empty state
        Jobs.network(server, off = true)
        // Opened while offline. This activity is only used for the offline checks and is then left
        // aside.
        val offline = current(home(R.id.adviser_main_unread_messages_btn)).requireView()
        Jobs.waitForReplies()
        assertEquals(View.GONE, offline.findViewById<View>(R.id.messages_main_progress).visibility)
        // The failed load hides the spinner and shows the empty state instead.
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.messages_not_found_root_layout).visibility)
        Jobs.network(server, off = false)

        val a = home(R.id.adviser_main_unread_messages_btn)
        assertTrue(current(a) is MessagesMainFragment)
        val first = rows(a, inbox(a), 10)[0]
        // The newest reply heads the first page.
        assertEquals("پاسخ 10", text(first, R.id.layout_messages_main_last_message_txt))
        // The unread marker is visible on the unread row.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.layout_messages_main_is_read_img).visibility)
        // the next page fails offline: its spinner goes, and the same page comes on the next scroll
        val scroll = current(a).requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view)
        // The network goes off just before the scroll, so the request for page two fails.
        Jobs.network(server, off = true)
        Booking.scrollToEnd(a, scroll)
        Jobs.waitForReplies()
        // The page spinner is hidden again after the failure.
        assertEquals(View.GONE, current(a).requireView().findViewById<View>(R.id.messages_main_page_progress).visibility)
        Jobs.network(server, off = false)
        scroll.scrollTo(0, 0)
        Booking.scrollToEnd(a, scroll)
        // Scrolling to the top and back to the end asks again. Index 10, the eleventh row, is the
        // oldest reply, which shows the failed page was requested again, not skipped.
        assertEquals("پاسخ 0", text(rows(a, inbox(a), 11)[10], R.id.layout_messages_main_last_message_txt))

        // the row opens the meeting's chat, which reads it; back in the unread inbox it is gone
        first.performClick()
        assertTrue(current(a) is MessagesFragment)
        // Two rows: the system text the booking creates, then the adviser's reply.
        assertEquals("پاسخ 10", chat(a, 2)[1])
        // Opening the chat marks it read: of the 11 conversations with unread replies, 10 remain.
        Jobs.waitUntil { unread() == "10" }
        // the adviser writes again: eleven unread, page 1 reloads and paging starts over from it
        server.adviserSays(Jobs.MOBILE, "پاسخ دوباره")
        current(a).requireView().findViewById<View>(R.id.messages_back).performClick()
        // Done once no row in the first ten shows the reply that was just read; that
        // conversation's last message is now the new one.
        Jobs.waitUntil { rows(a, inbox(a), 10).none { text(it, R.id.layout_messages_main_last_message_txt) == "پاسخ 10" } }
        scroll.scrollTo(0, 0)
        Booking.scrollToEnd(a, scroll)
        // Eleven rows after one scroll, so paging started over from the reloaded page one.
        rows(a, inbox(a), 11)
    }

    @Test
    fun chatSendsTextAndFileAndReloadsOnThePush() {
        reserve(ctx, 201, 1025, 8, 25000)
        server.adviserSays(Jobs.MOBILE, "سلام، بفرمایید")
        val a = home(R.id.adviser_main_all_messages_btn)
        rows(a, inbox(a), 1)[0].performClick()
        // The booking's system text comes first, then the adviser's greeting.
        assertEquals(listOf("درخواست مشاوره جدید ( متنی )", "سلام، بفرمایید"), chat(a, 2))
        val v = current(a).requireView()

        v.findViewById<EditText>(R.id.messages_edit_text).setText("کودکم شب ها بیدار می شود")
        v.findViewById<View>(R.id.messages_send_btn).performClick()
        // The sent text is added as the third row.
        assertEquals("کودکم شب ها بیدار می شود", chat(a, 3)[2])

        // a file from the picker goes up as a multipart part and comes back as the message's file
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        attach(a, bytes)
        // The file is the fourth row, index 3.
        val fileRow = current(a).requireView().findViewById<RecyclerView>(R.id.messages_recycler).let { rows(a, it, 4)[3] }
        fileRow.findViewById<View>(R.id.layout_chat_green_has_file).performClick()
        // Tapping the file starts an activity whose data is a URL. Downloading it must give back
        // exactly the bytes that were picked.
        assertArrayEquals(bytes, URL(shadowOf(a).nextStartedActivity.dataString).readBytes())

        // the adviser answers; the push reloads the open chat
        server.adviserSays(Jobs.MOBILE, "پاسخ مشاور")
        // The push arrives after the server already holds the answer, so the reload it causes
        // shows it as the fifth row.
        push("adviser-send-message")
        assertEquals("پاسخ مشاور", chat(a, 5)[4])
    }

    @Test
    fun aFileOrTextThatDoesNotGoThroughIsReported() {
        reserve(ctx, 201, 1025, 8, 25000)
        server.adviserSays(Jobs.MOBILE, "سلام")
        val a = home(R.id.adviser_main_all_messages_btn)
        rows(a, inbox(a), 1)[0].performClick()
        // Waits for the two opening rows, so the chat has loaded before the meeting is cancelled.
        chat(a, 2)
        // the meeting is cancelled meanwhile: the server refuses the file
        var cancelled = false
        // Cancels the meeting behind the chat's back, with the meeting_id from the chat's
        // arguments and type 8.
        ApiService(ctx).setMeetingCancel(Booking.oauth(ctx), current(a).requireArguments().getInt("meeting_id"), 8) { cancelled = true }
        Jobs.waitUntil { cancelled }
        attach(a, byteArrayOf(1, 2, 3))
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == "پیام ارسال نشد" }

        // no network: the text is not sent, and the send button works again
        ShadowToast.reset()
        Jobs.network(server, off = true)
        val v = current(a).requireView()
        v.findViewById<EditText>(R.id.messages_edit_text).setText("سلام")
        v.findViewById<View>(R.id.messages_send_btn).performClick()
        // Both must hold: the failure toast is shown and the send button is enabled again.
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == "پیام ارسال نشد" && v.findViewById<View>(R.id.messages_send_btn).isEnabled }
    }

    @Test
    fun chatRowsShowTheirTextsWhileScrolled() {
        reserve(ctx, 201, 1025, 8, 25000)
        server.adviserSays(Jobs.MOBILE, "") // a file alone
        val a = home(R.id.adviser_main_all_messages_btn)
        rows(a, inbox(a), 1)[0].performClick()
        chat(a, 2)
        // The user's file becomes the third row.
        attach(a, byteArrayOf(1, 2, 3))
        chat(a, 3)
        repeat(20) { server.adviserSays(Jobs.MOBILE, "پاسخ $it") }
        val v = current(a).requireView()
        v.findViewById<EditText>(R.id.messages_edit_text).setText("ممنون")
        v.findViewById<View>(R.id.messages_send_btn).performClick()
        val list = v.findViewById<RecyclerView>(R.id.messages_recycler)
        // 3 rows so far, plus 20 replies and the sent text, makes 24 items.
        Jobs.waitUntil { list.adapter!!.itemCount == 24 }

        // rows 3 to 23 have texts; scrolled up and back down, each shown row shows its text
        fun hidden() = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildAdapterPosition(it) >= 3 }
            .count { row -> listOf(R.id.layout_chat_green_text, R.id.layout_chat_grey_text).mapNotNull { row.findViewById<View>(it) }.any { it.visibility != View.VISIBLE } }
        // Scrolls up 100 px at a time until the top, then down to the bottom. The layout after
        // each step lets recycled rows be bound again before they are checked.
        for (dy in listOf(-100, 100)) {
            do {
                list.scrollBy(0, dy)
                Booking.layout(a)
                assertEquals(0, hidden())
            } while (list.canScrollVertically(dy))
        }
    }

    @Test
    fun aFinishedMeetingLocksTheChatAndAnEndedTextAdviceAsksForAComment() {
        // a meeting the user cancelled on its (phone) detail screen, then opened from the inbox
        reserve(ctx, 203, 1030, 3, 15000, LocalDateTime.now().plusDays(1), 15, "تلفنی")
        server.adviserSays(Jobs.MOBILE, "در خدمتم")
        var a = Booking.openMyAdvices()
        rows(a, current(a).requireView().findViewById(R.id.my_advisers_main_recycler), 1)[0].performClick()
        val phone = current(a).requireView()
        // The time field is filled once the detail has loaded, so the cancel button is only tapped
        // then.
        Jobs.waitUntil { text(phone, R.id.detail_meeting_phone_advisers_time).isNotEmpty() }
        phone.findViewById<View>(R.id.detail_meeting_phone_advisers_cancel_meeting).performClick()
        // Leaving the phone detail is the sign that the cancel went through.
        Jobs.waitUntil { current(a) !is DetailPhoneMeetingAdvisersFragment }
        a = home(R.id.adviser_main_all_messages_btn)
        rows(a, inbox(a), 1)[0].performClick()
        // The third row is the note the cancel adds to the chat.
        assertEquals("جلسه توسط کاربر لغو شد", chat(a, 3)[2])
        // The input area is hidden, so nothing more can be sent in this meeting.
        assertEquals(View.GONE, current(a).requireView().findViewById<View>(R.id.messages_input_root_layout).visibility)

        // a text advice chat from its detail screen: the adviser ends it
        reserve(ctx, 201, 1025, 8, 25000, subject = "متنی")
        a = Booking.openMyAdvices()
        // Two rows now: the cancelled phone meeting and the new text one.
        rows(a, current(a).requireView().findViewById(R.id.my_advisers_main_recycler), 2)
            .first { text(it, R.id.layout_my_advisers_content) == "متنی" }.performClick()
        // Kept so its id and adviser name can be compared with the comment screen's extras.
        val meeting = (current(a) as DetailTextAdvisersFragment).requireArguments()
            .getParcelable<com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Meeting>("meeting")!!
        current(a).requireView().findViewById<View>(R.id.detail_meeting_phone_advisers_show_messages_meeting).performClick()
        chat(a, 1)
        // The ending push arrives while this chat is open.
        push("adviser-meeting-text-ending")
        assertEquals(View.GONE, current(a).requireView().findViewById<View>(R.id.messages_input_root_layout).visibility)
        val comment = shadowOf(a).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, comment.component!!.className)
        // The meeting id and type are passed as strings, the type being "8" for a text advice.
        assertEquals("" + meeting.id, comment.getStringExtra("meeting_id"))
        assertEquals("8", comment.getStringExtra("meeting_type"))
        assertEquals(meeting.adviserName, comment.getStringExtra("adviser_name"))
        assertTrue(comment.getBooleanExtra("isTextComment", false))
    }
}
