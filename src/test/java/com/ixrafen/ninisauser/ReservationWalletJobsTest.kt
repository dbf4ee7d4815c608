/*
 * Drives the adviser tab of MainActivity under Robolectric against a StandInServer that is started
 * before each test and stopped after it. The first test reserves a meeting: the first attempt is
 * refused for lack of credit, and after payment a second attempt goes through. The second test
 * covers the add-credit flow, which opens a payment gateway, and the payment status screen that
 * the gateway's link back into the app opens. Helpers click rows and buttons and then poll with
 * Jobs.waitUntil until asynchronous replies reach the views, so each step relies on the screen the
 * previous step left current.
 */
package com.ixrafen.ninisauser

import android.app.AlertDialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import android.icu.util.ULocale
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.ninisauser.AdviserTab.rows
import com.ixrafen.ninisauser.AdviserTab.tap
import com.ixrafen.ninisauser.AdviserTab.text
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AddCreditFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.PaymentStatusFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.RequestMeetingAdvisersFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.SingleCategoryAdvisersFragment
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Reserving a meeting, adding credit, the payment result. */
@RunWith(RobolectricTestRunner::class)
class ReservationWalletJobsTest {

    /**
     * Recreated for every test by start, so each test begins against a fresh server whose balance
     * for Jobs.MOBILE is the zero both tests wait for first.
     */
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = Jobs.startServer()
    }

    @After
    fun stop() {
        Jobs.stop(server)
    }

    /**
     * Looks the credit view up in whatever fragment AdviserTab.current returns, so it only reads
     * the balance while the adviser home screen is the current fragment.
     */
    private fun credit(a: MainActivity) = text(AdviserTab.current(a).requireView(), R.id.adviser_main_credit_txt)

    private fun started(a: MainActivity): Intent {
        var intent: Intent? = null
        // Polls until another activity has been launched. Robolectric's nextStartedActivity
        // removes the intent it returns, so a later call only sees later launches.
        Jobs.waitUntil { intent = shadowOf(a).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Home → first category → its first adviser (online) → the reservation screen with its free times loaded. */
    private fun reservation(a: MainActivity): View {
        // Each click replaces the current fragment, so the next recycler is looked up again
        // through AdviserTab.current rather than through a view kept from before.
        rows(a, AdviserTab.current(a).requireView().findViewById(R.id.adviser_main_categories_recycler), 5)[0].performClick()
        rows(a, AdviserTab.current(a).requireView().findViewById(R.id.single_category_advisers_recycler), 2)[0].performClick()
        val v = (AdviserTab.current(a) as RequestMeetingAdvisersFragment).requireView()
        // The ?. yields null while no dialog exists, and null is not false, so this waits until a
        // dialog has been shown and then hidden, which happens once the free times are loaded.
        Jobs.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        return v
    }

    /** Online for 60 minutes on the Persian date {year, month from 0, day} at 10:00, with a title. */
    private fun fill(a: MainActivity, v: View, date: IntArray, title: String) {
        // Position 1 of the duration spinner is the 60-minute choice. The wait lays out the tab on
        // every round until the price label shows 45000, the amount the payment dialog is later
        // expected to quote.
        v.findViewById<Spinner>(R.id.request_meeting_advisers_duration).setSelection(1)
        Jobs.waitUntil { AdviserTab.layout(a); text(v, R.id.request_meeting_advisers_price) == "45000 تومان " }
        tap(v, R.id.request_meeting_advisers_date)
        a.fragmentManager.executePendingTransactions()
        // The date picker is a platform DialogFragment tagged Datepickerdialog. Running the
        // pending transactions first makes it findable right after the tap.
        val picker = (a.fragmentManager.findFragmentByTag("Datepickerdialog") as DialogFragment).dialog as AlertDialog
        val wheels = picker.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ViewGroup
        // Wheels 0, 1 and 2 take the year, the zero-based month and the day in that order. For
        // example, {y, 6, 1} shows up later in the label as y/7/1.
        for (i in 0..2) (wheels.getChildAt(i) as NumberPicker).value = date[i]
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        tap(v, R.id.request_meeting_advisers_time)
        // The time tap shows a plain TimePickerDialog as the latest dialog. updateTime followed by
        // its positive button commits 10:00.
        val clock = ShadowDialog.getLatestDialog() as TimePickerDialog
        clock.updateTime(10, 0)
        clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Jobs.waitUntil { text(v, R.id.request_meeting_advisers_time) == "10:00" }
        // The date label shows the month one-based, hence date[1] + 1.
        assertEquals("${date[0]}/${date[1] + 1}/${date[2]}", text(v, R.id.request_meeting_advisers_date))
        v.findViewById<EditText>(R.id.request_meeting_advisers_title_edit_text).setText(title)
    }

    @Test
    fun reserveAMeetingAfterPayingTheMissingCredit() {
        val a = AdviserTab.open()
        Jobs.waitUntil { credit(a) == "موجودی شما : 0 تومان " }
        var v = reservation(a)
        // an empty title is refused
        tap(v, R.id.request_meeting_advisers_send_btn)
        // With the title empty, the send button sets this error on the title field and sends
        // nothing.
        assertEquals(a.getString(R.string.advice_request_title_error),
            v.findViewById<EditText>(R.id.request_meeting_advisers_title_edit_text).error.toString())

        // the first day of next month: a later date whose day may be smaller than today's
        val next = Calendar.getInstance(ULocale("fa_IR@calendar=persian")).apply { add(Calendar.MONTH, 1) }
        // YEAR and MONTH are read from the Persian calendar, where MONTH is zero-based like the
        // picker's month wheel.
        val date = intArrayOf(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1)
        fill(a, v, date, "خواب کودک")
        // credit below the price: the dialog offers payment and nothing is reserved
        tap(v, R.id.request_meeting_advisers_send_btn)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog quotes the 45000 price, and its payment button is expected to open the
        // gateway's /pay/ address in a browser.
        assertTrue(dialog.findViewById<android.widget.TextView>(R.id.content).text.contains("45000"))
        dialog.findViewById<View>(R.id.btnPayment).performClick()
        assertTrue(started(a).dataString!!.startsWith(server.url() + "/pay/"))
        assertEquals(0, server.acceptMeetings(Jobs.MOBILE))

        // the bank confirms the payment; the adviser tab reads the new balance
        assertEquals(1, server.markPaid(Jobs.MOBILE))
        // Tapping the tab again returns to the adviser home, which fetches the balance again; it
        // is shown with a thousands separator as 45,000.
        AdviserTab.tapTab(a)
        Jobs.waitUntil { credit(a) == "موجودی شما : 45,000 تومان " }
        // The first reservation screen was left behind by the tab tap, so the screen is walked
        // again from home and refilled with the same date and title.
        v = reservation(a)
        fill(a, v, date, "خواب کودک")
        tap(v, R.id.request_meeting_advisers_send_btn)
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == "درخواست مشاوره ثبت شد و در انتظار تایید مشاور است" }
        // After a successful request the app returns to the category's adviser list.
        assertTrue(AdviserTab.current(a) is SingleCategoryAdvisersFragment)

        // home: the meeting among the active ones on the picked date and time, its price taken from the credit
        AdviserTab.tapTab(a)
        // The new meeting is expected first among the active rows. Its date label ends with
        // year/month+1/1 and its time label ends with 10:00.
        val active = rows(a, AdviserTab.current(a).requireView().findViewById(R.id.adviser_main_active_recycler))
        assertEquals("مریم کاظمی", text(active[0], R.id.layout_active_adviser_name))
        assertTrue(text(active[0], R.id.layout_active_adviser_date).endsWith("${date[0]}/${date[1] + 1}/1"))
        assertTrue(text(active[0], R.id.layout_active_adviser_time).endsWith("10:00"))
        // The balance falls from 45,000 back to zero once the meeting's price is charged.
        Jobs.waitUntil { credit(a) == "موجودی شما : 0 تومان " }
    }

    @Test
    fun addCreditOpensTheGatewayWhichLeavesTheBalance() {
        val a = AdviserTab.open()
        tap(AdviserTab.current(a).requireView(), R.id.adviser_main_add_credit_btn)
        val v = (AdviserTab.current(a) as AddCreditFragment).requireView()
        // The add-credit screen shows its own copy of the balance, so it is waited for separately
        // from the home screen's.
        Jobs.waitUntil { text(v, R.id.add_credit_credit_txt) == "موجودی شما : 0 تومان " }
        val amount = v.findViewById<EditText>(R.id.add_credit_price_edit_text)
        amount.setText("500")
        tap(v, R.id.add_credit_price_submit_btn)
        assertEquals("مبلغ باید بیشتر از 1000 تومان باشد", ShadowToast.getTextOfLatestToast())
        // An amount under the minimum only shows a toast, and no browser is launched.
        assertNull(shadowOf(a).nextStartedActivity)

        amount.setText("25000")
        // The field reformats its own text with a thousands separator when it is set, and the
        // preview label repeats the amount with the currency.
        assertEquals("25,000", amount.text.toString())
        assertEquals("25,000 تومان", text(v, R.id.add_credit_price_text))
        tap(v, R.id.add_credit_price_50000)
        // A preset button replaces whatever amount was typed.
        assertEquals("50,000", amount.text.toString())
        tap(v, R.id.add_credit_price_submit_btn)
        // Submitting asks the server for a gateway address and opens it with ACTION_VIEW.
        val browser = started(a)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith(server.url() + "/pay/"))

        // the gateway answered unpaid: the balance stays, and its link back to the app shows the failure
        AdviserTab.tapTab(a)
        Jobs.waitUntil { credit(a) == "موجودی شما : 0 تومان " }
        // Nothing is paid yet, so the page's link back leads to a status screen that reports
        // failure.
        assertEquals("ناموفق", text(returnFrom(browser.dataString!!), R.id.payment_status_txt))
        // once the bank confirms the payment, the same page returns success
        assertEquals(1, server.markPaid(Jobs.MOBILE))
        // The same gateway URL is read again. Its link now reflects the paid state, with the 50000
        // preset as the amount.
        val paid = returnFrom(browser.dataString!!)
        assertEquals("پرداخت با موفقیت انجام شد", text(paid, R.id.payment_status_title))
        assertEquals("موفق", text(paid, R.id.payment_status_txt))
        assertEquals("50000 تومان ", text(paid, R.id.payment_status_price))

        // the user leaves before the gateway's address arrives: it opens nothing
        tap(AdviserTab.current(a).requireView(), R.id.adviser_main_add_credit_btn)
        tap(AdviserTab.current(a).requireView(), R.id.add_credit_price_100000)
        tap(AdviserTab.current(a).requireView(), R.id.add_credit_price_submit_btn)
        tap(AdviserTab.current(a).requireView(), R.id.add_credit_back)
        assertTrue(AdviserTab.current(a) is AdviserMainFragment)
        // Letting the pending request finish after the back tap makes the null check below show
        // that the late answer launched nothing.
        Jobs.waitForReplies()
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** Follows the gateway page's link back to the app, as a browser would; the status screen it opens. */
    private fun returnFrom(gateway: String): View {
        val page = URL(gateway).readText()
        val link = Regex("href=\"(ninisa://[^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving the BROWSABLE view intent through the package manager checks that the manifest
        // routes this link to MainActivity before the activity is built.
        val target = ApplicationProvider.getApplicationContext<Context>().packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        // A new MainActivity built with the link's intent must open PaymentStatusFragment as its
        // current fragment.
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return (AdviserTab.current(a) as PaymentStatusFragment).requireView()
    }
}
