/*
 * Drives the adviser tab of MainActivity through the AdviserTab helpers: the home screen's wallet
 * and message counts, its categories with their adviser strips, a category's advisers, search, an
 * adviser's profile and the error dialog. A fresh server is started before each test and stopped
 * after it. Screen changes are read through AdviserTab.current, which runs pending fragment
 * transactions before returning the current fragment. Lists are read through AdviserTab.rows,
 * which waits for enough items and lays the window out so that rows exist. Offline cases log in
 * first and then turn the network off through Jobs.network.
 */
package com.ixrafen.ninisauser

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.volley.NoConnectionError
import com.ixrafen.ninisauser.AdviserTab.rows
import com.ixrafen.ninisauser.AdviserTab.tap
import com.ixrafen.ninisauser.AdviserTab.text
import com.ixrafen.ninisauser.com.mizbanit.adviser.UserSharedPref
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.*
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The adviser tab's home, one category, search and an adviser's profile. */
@RunWith(RobolectricTestRunner::class)
class AdviserHomeJobsTest {

    /**
     * Set again before every test, so no test sees another test's server.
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

    /** Home → the first category's advisers (at least [n] rows). */
    private fun category(a: MainActivity, n: Int = 2): List<android.view.View> {
        // Waits for all five categories before tapping the first. The default of 2 matches the two
        // advisers the first category's strip shows on the home screen.
        val home = AdviserTab.current(a).requireView()
        rows(a, home.findViewById(R.id.adviser_main_categories_recycler), 5)[0].performClick()
        val screen = AdviserTab.current(a) as SingleCategoryAdvisersFragment
        return rows(a, screen.requireView().findViewById(R.id.single_category_advisers_recycler), n)
    }

    @Test
    fun homeShowsWalletCountsCategoriesAndEntries() {
        val a = AdviserTab.open()
        val home = AdviserTab.current(a) as AdviserMainFragment
        val v = home.requireView()
        // The button gains its "(count)" only once the counts reply is bound, so the "(" marks the
        // moment the home data has arrived.
        Jobs.waitUntil { text(v, R.id.adviser_main_unread_messages_btn).contains("(") }
        assertEquals("موجودی شما : 0 تومان ", text(v, R.id.adviser_main_credit_txt))
        assertEquals("پیام های جدید (0)", text(v, R.id.adviser_main_unread_messages_btn))
        assertEquals("مشاوره های متنی (0)", text(v, R.id.adviser_main_text_advices_btn))
        // The category ids are saved comma-joined, in the server's order.
        assertEquals("1025,1030,1032,1033,1034", UserSharedPref(a).categoryIds)

        // each category with a strip of its top advisers
        val categories = rows(a, v.findViewById(R.id.adviser_main_categories_recycler), 5)
        assertEquals("مشاوره تکامل کودک", text(categories[0], R.id.layout_category_advisers_title))
        // Each strip's adapter fills from its own request, and its rows bind only after a layout
        // pass, so layout runs on every poll. Expected counts are two advisers for the first
        // category and one for each other.
        Jobs.waitUntil {
            AdviserTab.layout(a)
            categories.map { it.findViewById<RecyclerView>(R.id.layout_category_advisers_recycler).adapter?.itemCount } == listOf(2, 1, 1, 1, 1)
        }

        // the entries open their screens
        val entries = listOf(R.id.adviser_main_my_advices_btn to MyAdvisersMainFragment::class.java,
            R.id.adviser_main_all_messages_btn to MessagesMainFragment::class.java,
            R.id.adviser_main_unread_messages_btn to MessagesMainFragment::class.java,
            R.id.adviser_main_text_advices_btn to MyTextualAdvicesMainFragment::class.java,
            R.id.adviser_main_add_credit_btn to AddCreditFragment::class.java)
        // Collects the "flag" argument of each opened screen. Only the two message entries pass
        // one, and "all" or "unread" tells the same MessagesMainFragment which list to show.
        val flags = mutableListOf<String?>()
        for ((id, screen) in entries) {
            tap(AdviserTab.current(a).requireView(), id)
            val shown = AdviserTab.current(a)
            assertEquals(screen, shown.javaClass)
            flags.add(shown.arguments?.getString("flag"))
            // Going back must return to the home fragment each time, so every entry is tapped from
            // home.
            a.backstackFragment()
            assertTrue(AdviserTab.current(a) is AdviserMainFragment)
        }
        assertEquals(listOf(null, "all", "unread", null, null), flags)
    }

    @Test
    fun withoutTheServerEachCategoryStopsLoading() {
        // Login still needs the server, so the network is cut only after it.
        Jobs.login(ApplicationProvider.getApplicationContext())
        Jobs.network(server, off = true)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val categories = rows(a, AdviserTab.current(a).requireView().findViewById(R.id.adviser_main_categories_recycler), 5)
        // Every category row must hide its progress bar even when its adviser request fails.
        Jobs.waitUntil { categories.all { it.findViewById<View>(R.id.layout_category_advisers_progress).visibility == View.GONE } }
    }

    @Test
    fun categoryListsItsAdvisersAndARowOpensTheReservation() {
        val a = AdviserTab.open()
        val rows = category(a)
        // online advisers first; names in the asked language although the server also sends Arabic ones
        assertEquals("مریم کاظمی", text(rows[0], R.id.single_category_adviser_name))
        assertEquals("علی رضایی", text(rows[1], R.id.single_category_adviser_name))
        assertEquals(4.5f, rows[0].findViewById<RatingBar>(R.id.single_category_adviser_rating).rating, 0.01f) // 4.6 in half stars
        assertEquals("تکامل کودک", text(rows[0], R.id.single_category_adviser_type))

        rows[0].performClick()
        val reserve = AdviserTab.current(a) as RequestMeetingAdvisersFragment
        // The tapped row hands its Adviser to the reservation screen as the "adviser" parcelable.
        // The price list keeps the server's order, including two "online" entries.
        val adviser = reserve.requireArguments().getParcelable<Adviser>("adviser")!!
        assertEquals(201, adviser.id)
        assertEquals(1, adviser.onlineStatus)
        assertEquals(listOf("online", "phone", "text", "online"), adviser.priceList.map { it.meetingType })
        assertEquals("مریم کاظمی", text(reserve.requireView(), R.id.request_meeting_advisers_name))
    }

    @Test
    fun searchFromTheCategoryScreenFindsAdvisers() {
        val a = AdviserTab.open()
        category(a)
        tap(AdviserTab.current(a).requireView(), R.id.single_category_advisers_search)
        val search = AdviserTab.current(a) as AdviserSearchFragment
        val v = search.requireView()
        val list = v.findViewById<RecyclerView>(R.id.adviser_search_recycler)

        // A term with no match shows the not-found view; its isShown is polled because the reply
        // arrives later.
        v.findViewById<EditText>(R.id.adviser_search_edit_text).setText("کسی نیست")
        tap(v, R.id.adviser_search_btn)
        Jobs.waitUntil { v.findViewById<android.view.View>(R.id.adviser_search_not_found).isShown }

        v.findViewById<EditText>(R.id.adviser_search_edit_text).setText("رضایی")
        tap(v, R.id.adviser_search_btn)
        // The surname matches one adviser only, whose prices arrive as strings.
        val found = rows(a, list)
        assertEquals(1, found.size)
        assertEquals("علی رضایی", text(found[0], R.id.single_category_adviser_name))
        found[0].performClick()
        val adviser = AdviserTab.current(a).requireArguments().getParcelable<Adviser>("adviser")!!
        assertEquals(202, adviser.id)
        assertEquals(listOf("50000", "25000"), adviser.priceList.map { it.price })
    }

    @Test
    fun profileFromTheReservationScreen() {
        val a = AdviserTab.open()
        category(a)[0].performClick()
        // A missing dialog gives null, and null == false is false, so this waits until a dialog
        // exists and is hidden, which happens when the free times have loaded.
        Jobs.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false } // the free times arrived
        tap(AdviserTab.current(a).requireView(), R.id.request_meeting_advisers_about_adviser_btn)
        val v = (AdviserTab.current(a) as AboutAdviserFragment).requireView()
        assertEquals("مریم کاظمی", text(v, R.id.about_adviser_name))
        // One line per price entry, in the price list's order, with its duration and amount; each
        // line ends in a space, and every line but the last ends in a newline.
        assertEquals("مشاوره آنلاین ( 15 دقیقه ) :  20000 تومان \nمشاوره تلفنی ( 15 دقیقه ) :  15000 تومان \n" +
            "مشاوره متنی ( 48 ساعت ) :  25000 تومان \nمشاوره آنلاین ( 1 ساعت ) :  45000 تومان ", text(v, R.id.about_adviser_price))
        // The medical number and details come from a later request, so the test waits for the
        // number before reading them.
        Jobs.waitUntil { text(v, R.id.about_adviser_medical_number).isNotEmpty() }
        assertEquals("AD-201", text(v, R.id.about_adviser_medical_number))
        assertEquals("ده سال کار با کودکان زیر شش سال", text(v, R.id.about_adviser_about))
        assertEquals("کارشناسی ارشد روانشناسی رشد", text(v, R.id.detail_meeting_phone_advisers_reservation_code))

        // back to the reservation and offline: the profile's progress goes with the error
        tap(v, R.id.about_adviser_advice_request_btn)
        Jobs.network(server, off = true)
        tap(AdviserTab.current(a).requireView(), R.id.request_meeting_advisers_about_adviser_btn)
        assertTrue(AdviserTab.current(a) is AboutAdviserFragment)
        // The profile screen still opens, and no ProgressDialog may stay showing once the error
        // arrives.
        Jobs.waitUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
    }

    @Test
    fun errorDialogWorksWithTheContextItHas() {
        // any activity shows the retry dialog
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // ApiService is given a plain Activity, and the no-connection error must still show its
        // dialog with the matching title.
        ApiService(a).showResponseErrorsDialog(NoConnectionError(), null)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("اینترنت نداری", dialog.findViewById<android.widget.TextView>(R.id.error_title).text.toString())
    }
}
