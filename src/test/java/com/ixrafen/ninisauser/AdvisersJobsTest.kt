/*
 * Tests AdvisersFragment hosted in MainActivity through showFragment, and AdviserDetailsActivity
 * opened with an Adviser parcelable. The list's advisers come from the server, are stored in the
 * adviser table of NinisaDatabase and are shown as one row per category, each with its advisers as
 * child views. Each wait lays the window out on every poll so the RecyclerView binds its rows. A
 * server is started before each test and stopped after it; the empty-list test stops it early so
 * nothing loads.
 */
package com.ixrafen.ninisauser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.activities.AdviserDetailsActivity
import com.ixrafen.ninisauser.ui.fragments.AdvisersFragment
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

/** The advisers list (hosted in the main screen) and an adviser's details. */
@RunWith(RobolectricTestRunner::class)
class AdvisersJobsTest {

    private lateinit var server: StandInServer
    /**
     * A getter, read where the application context is needed for login, the database and strings.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = Jobs.startServer()
    }

    @After
    fun stop() {
        Jobs.stop(server)
    }

    /** Nothing in the app shows the list yet, so the main screen is handed it as its other screens are. */
    private fun advisers(): Pair<MainActivity, AdvisersFragment> {
        // Logs in before the main screen is built, so it starts with a user.
        Jobs.login(context)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = AdvisersFragment()
        main.showFragment(fragment, 0, 0, 0, 0, null)
        // Runs the showFragment transaction now, so the fragment's view exists when this returns.
        main.supportFragmentManager.executePendingTransactions()
        return main to fragment
    }

    /**
     * Without an exact measure and layout at phone size, Robolectric lays nothing out and the
     * RecyclerView creates no view holders.
     */
    private fun layout(a: Activity) {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun advisersAreStoredGroupedAndOpenTheirPages() {
        val (main, fragment) = advisers()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_adviser)
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser)
        // A bound first row with the refresh spinner stopped marks the end of the first load.
        Jobs.waitUntil { layout(main); list.findViewHolderForAdapterPosition(0) != null && !refresh.isRefreshing }
        // Queries the adviser table directly to show that both advisers were stored, not only
        // shown; the cursor is closed after counting.
        val names = NinisaDatabase.getNinisaDb(context).openHelper.readableDatabase.query("SELECT name FROM adviser ORDER BY id")
        assertEquals(2, names.count)
        names.close()

        // One group (the asked category) with its two advisers; only the last has no divider
        val group = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Both advisers share one category, so the adapter holds a single group row.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("تکامل کودک", text(group, R.id.txv_adviserCategory))
        val children = group.findViewById<LinearLayout>(R.id.lil_adviser_ItemChildContainer)
        assertEquals(listOf("مریم کاظمی", "علی رضایی"), (0 until children.childCount).map { text(children.getChildAt(it), R.id.txv_adviserName1) })
        // Each child shows its divider except the last, whose divider is GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0 until children.childCount).map { children.getChildAt(it).findViewById<View>(R.id.divider_adviserItem).visibility })

        // "More" opens the group's address in a browser
        group.findViewById<View>(R.id.imb_moreAdviser).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, more.action)
        // The group's More button opens an ACTION_VIEW intent whose address ends in the first
        // adviser's id.
        assertTrue(more.dataString!!.endsWith("/adviser/201"))

        // Pull to refresh loads the list again
        fragment.onRefresh()
        assertTrue(refresh.isRefreshing)
        Jobs.waitUntil { layout(main); !refresh.isRefreshing && list.findViewHolderForAdapterPosition(0) != null }

        // An adviser opens the details screen with its data
        val rows = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.lil_adviser_ItemChildContainer)
        // Child 1 is the second adviser. Its row starts the details screen with the Adviser, id
        // 202, inside the "arg" bundle.
        rows.getChildAt(1).findViewById<View>(R.id.lil_adviserItem1).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(AdviserDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(202, details.getBundleExtra("arg")!!.getParcelable<Adviser>("adviser")!!.id)
    }

    @Test
    fun anEmptyListShowsItsEmptyView() {
        val (main, fragment) = run {
            Jobs.login(context)
            // The advisers' server can't be reached, so nothing is stored
            server.stop()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val fragment = AdvisersFragment()
            main.showFragment(fragment, 0, 0, 0, 0, null)
            main.supportFragmentManager.executePendingTransactions()
            main to fragment
        }
        val empty = fragment.requireView().findViewById<android.view.ViewGroup>(R.id.frl_adviser_empty)
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser)
        // The empty container gets one inflated child once loading ends, titled
        // empty_adviser_list.
        Jobs.waitUntil { layout(main); empty.childCount == 1 && !refresh.isRefreshing }
        assertEquals(context.getString(R.string.empty_adviser_list), text(empty, R.id.txv_emptyList_title))
    }

    @Test
    fun adviserDetailsShowHoursAndServicesAndOpenTheReservePage() {
        // Only the id, name, image and expertise are set here; the hours and service texts
        // asserted below come from the server by this id.
        val adviser = Adviser().apply {
            id = 202
            name = "علی رضایی"
            imageUrl = server.url() + "/files/adviser-202.jpg"
            expertise = "متخصص کودکان"
        }
        val intent = Intent(context, AdviserDetailsActivity::class.java).putExtra("arg", Bundle().apply { putParcelable("adviser", adviser) })
        val screen = Robolectric.buildActivity(AdviserDetailsActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        // The services text fills after the details reply, so it marks the moment to read the
        // other fields.
        Jobs.waitUntil { text(root, R.id.txv_mobilerNumber).isNotEmpty() }
        assertEquals("علی رضایی", text(root, R.id.txv_adviserName))
        // Seven lines, each either "-" or an hour range, with two ranges among them.
        assertEquals("-\n10:00 تا 14:00\n-\n10:00 تا 14:00\n-\n-\n-", text(root, R.id.txv_adviserDetails_times))
        assertEquals("معاینه تکامل، ارجاع به درمانگر", text(root, R.id.txv_mobilerNumber))
        assertEquals("پانزده سال طبابت کودکان", text(root, R.id.txv_babyName))

        // imb_call opens an ACTION_VIEW page ending in this adviser's id, not a dialer.
        root.findViewById<View>(R.id.imb_call).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.endsWith("/adviser/202"))
        // The back button finishes the details screen.
        root.findViewById<View>(R.id.imb_back).performClick()
        assertTrue(screen.isFinishing)
    }
}
