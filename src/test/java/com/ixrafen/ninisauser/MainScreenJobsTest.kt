/*
 * Tests MainActivity's bottom tabs, toolbar buttons and back handling, both More sheets, and
 * EvaluationActivity, with a user logged in against a StandInServer before each test. The shown()
 * and tap() helpers idle the main looper and flush fragment transactions, so each assertion sees
 * the state after the tap's posted work has run. Launched screens are checked through the intents
 * Robolectric records instead of real activity starts. The evaluation test first submits survey
 * answers through the app's own Retrofit interface, so the screen has an attempt to list and
 * report on.
 */
package com.ixrafen.ninisauser

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.MyAdvisersMainFragment
import com.ixrafen.ninisauser.ui.activities.CalendarActivity
import com.ixrafen.ninisauser.ui.activities.EvaluationActivity
import com.ixrafen.ninisauser.ui.activities.ProfileActivity
import com.ixrafen.ninisauser.ui.activities.ReminderActivity
import com.ixrafen.ninisauser.ui.fragments.LearnTwo
import com.ixrafen.ninisauser.ui.fragments.LocationFinderFragment
import com.ixrafen.ninisauser.ui.fragments.MoreDialog1Fragment
import com.ixrafen.ninisauser.ui.fragments.MoreDialogFragment
import com.ixrafen.ninisauser.ui.fragments.RoadMapFragment
import com.ixrafen.ninisauser.ui.fragments.TimeLineFragment
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.sql.Timestamp

/** The main screen, the More sheet and Evaluation, as a logged-in user uses them. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = Jobs.startServer()
        // Login fills the "user" preferences, from which the evaluation test later reads ApiToken.
        Jobs.login(context)
        // a static flag of the app's process, left set by a sheet that was never paused in an earlier test
        MainActivity.setShow(false)
    }

    @After
    fun tearDown() = Jobs.stop(server)

    /**
     * By default opens MainActivity with a plain intent. setup() takes it through create, start
     * and resume.
     */
    private fun open(intent: Intent = Intent(context, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * The looper is idled first, so queued navigation runs before the transactions are flushed.
     * Returns null when the container is empty.
     */
    private fun MainActivity.shown(): Fragment? {
        shadowOf(Looper.getMainLooper()).idle()
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.main_fragment_container)
    }

    /**
     * Idles the main looper after the click, so work posted by the click handler has run before
     * the test asserts.
     */
    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call consumes the latest recorded start, so every tap is checked right after it.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    private fun MainActivity.tab() = findViewById<BottomNavigationView>(R.id.bnv_main).selectedItemId

    @Test
    fun mainScreenTabsToolbarAndBack() {
        val main = open()
        val root = main.window.decorView
        assertTrue(main.shown() is AdviserMainFragment)
        // linkedMapOf keeps insertion order, so the tabs are visited as listed and the loop ends
        // back on the adviser tab.
        val tabs = linkedMapOf(R.id.menu_timeline to TimeLineFragment::class.java, R.id.menu_learn to LearnTwo::class.java,
            R.id.menu_roadmap to RoadMapFragment::class.java, R.id.menu_locationfinder to LocationFinderFragment::class.java,
            R.id.menu_adviser to AdviserMainFragment::class.java)
        for ((item, screen) in tabs) {
            root.tap(item)
            val shown = main.shown()
            // On failure the message shows the expected class and the fragment actually shown.
            assertTrue("${screen.simpleName} != $shown", screen.isInstance(shown))
            assertEquals(item, main.tab())
        }

        // back from another tab returns to the adviser tab
        root.tap(R.id.menu_learn)
        // Back from another tab switches to the adviser tab and keeps the activity open.
        main.onBackPressed()
        assertTrue(main.shown() is AdviserMainFragment)
        assertEquals(R.id.menu_adviser, main.tab())
        assertFalse(main.isFinishing)

        root.tap(R.id.imb_toolbar_calendar)
        assertEquals(CalendarActivity::class.java.name, main.started().component!!.className)
        root.tap(R.id.imb_toolbar_bell)
        assertEquals(ReminderActivity::class.java.name, main.started().component!!.className)
        root.tap(R.id.imb_toolbar_more)
        // The More sheet is added under the tag "TIMELINE_FRAGMENT", which later checks look up.
        assertTrue(main.supportFragmentManager.findFragmentByTag("TIMELINE_FRAGMENT") is MoreDialogFragment)

        // back on the adviser tab as the app opens leaves it
        val fresh = open()
        // A freshly opened activity is already on the adviser tab, so here back finishes it.
        fresh.onBackPressed()
        assertTrue(fresh.isFinishing)

        // The "origin" extra "myAdvices" makes the activity open on MyAdvisersMainFragment.
        val myAdvices = open(Intent(context, MainActivity::class.java).putExtra("origin", "myAdvices"))
        assertTrue(myAdvices.shown() is MyAdvisersMainFragment)
    }

    @Test
    fun backOnAdviserTabFirstShowsHiddenToolbar() {
        // MainActivity.java:358 compared the fragment with a new instance, so this branch never ran
        val main = open()
        // With the toolbar hidden, the first back press is expected to show it again instead of
        // leaving the screen.
        main.hide(true)
        main.onBackPressed()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_toolbar).visibility)
        assertFalse(main.isFinishing)
    }

    @Test
    fun moreSheetHeaderAndItems() {
        // the baby name is kept by registration, the rest by the login above
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("BabyName", "نیلا").commit()
        val main = open()
        main.window.decorView.tap(R.id.imb_toolbar_more)
        val sheet = (main.supportFragmentManager.findFragmentByTag("TIMELINE_FRAGMENT") as MoreDialogFragment).requireView()
        // Both this name and the user image come from the login done in setUp.
        assertEquals("سارا محمدی", sheet.findViewById<TextView>(R.id.txv_fname).text.toString())
        assertEquals("نیلا", sheet.findViewById<TextView>(R.id.txv_babyname).text.toString())
        assertNotNull(sheet.findViewById<ImageView>(R.id.imv_user).drawable)

        // The header opens the profile screen.
        sheet.tap(R.id.col_more)
        assertEquals(ProfileActivity::class.java.name, main.started().component!!.className)
        sheet.tap(R.id.txv_evaluation)
        assertEquals(EvaluationActivity::class.java.name, main.started().component!!.className)
        sheet.tap(R.id.txv_my_advices)
        main.started().let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals("myAdvices", it.getStringExtra("origin"))
        }
        // Each of these three items opens a dialog. Its title view id comes from the base module's
        // R, and its close button must dismiss it.
        for ((item, title) in listOf(R.id.txv_circumstance_show to R.string.circumstances,
                R.id.txv_about to R.string.about_ninisa, R.id.txv_about_us to R.string.about_us)) {
            sheet.tap(item)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(context.getString(title),
                dialog.findViewById<TextView>(com.ixrafen.basemodules.R.id.txv_dialog_title).text.toString())
            dialog.findViewById<View>(R.id.btn_dialog_close).performClick()
            assertFalse(dialog.isShowing)
        }
        // The rating item sends an edit intent addressed to a store app's package.
        sheet.tap(R.id.lil_scoreBazaar)
        main.started().let {
            assertEquals(Intent.ACTION_EDIT, it.action)
            assertEquals("com.farsitel.bazaar", it.`package`)
        }
        // Invite wraps a share intent in a chooser. The inner intent carries the invite message as
        // EXTRA_TEXT.
        sheet.tap(R.id.txv_invite)
        main.started().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            val share = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(context.getString(R.string.invite_friend_message), share.getStringExtra(Intent.EXTRA_TEXT))
        }
        // The roadmap item switches to the roadmap tab and removes the sheet. `!= true` passes
        // whether the tag lookup returns null or a fragment that is no longer added.
        sheet.tap(R.id.txv_roadmap)
        assertTrue(main.shown() is RoadMapFragment)
        assertEquals(R.id.menu_roadmap, main.tab())
        assertTrue(main.supportFragmentManager.findFragmentByTag("TIMELINE_FRAGMENT")?.isAdded != true)

        // the second variant, opened by the adviser screens' menu icon
        main.showMenu(sheet)
        val menu = main.shown() as MoreDialog1Fragment
        assertEquals("سارا محمدی", menu.requireView().findViewById<TextView>(R.id.txv_fname).text.toString())
        menu.requireView().tap(R.id.txv_evaluation)
        assertEquals(EvaluationActivity::class.java.name, main.started().component!!.className)
    }

    /**
     * Same fixed 1080×1920 layout, so the holder for the position exists before it is read.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun evaluationShowsAnsweredSurveysAndResults() {
        // the user answered the two-month survey on the roadmap earlier (10 + 5 + 5 points)
        val token = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("ApiToken", "")
        // execute() runs the call synchronously, so the answered attempt exists on the server
        // before the evaluation screen loads.
        val answered = ApiClient.getRoadMapRetrofit().create(ApiInterface.RoadMap::class.java).sendSurveyAnswers(token, 501, 1501,
            """{"q5011":["a1"],"q5012":["a1","a2"]}""", Timestamp(System.currentTimeMillis()), "answer-1").execute()
        // This attempt id forms both report URLs checked at the end.
        val attempt = answered.body()!!.result!!.userSurveyId

        val screen = Robolectric.buildActivity(EvaluationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rcv_evaluation)
        // Waits for the server's list to arrive, which must hold exactly the one answered survey.
        Jobs.waitUntil { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("پرسشنامه دو ماهگی", row.findViewById<TextView>(R.id.txv_evaluationTitle).text.toString())
        // The date is year/month/day, with month and day allowed one or two digits.
        assertTrue(row.findViewById<TextView>(R.id.txv_evaluationDate).text.matches(Regex("\\d{4}/\\d{1,2}/\\d{1,2}")))

        // Tapping the item expands it. The wait below re-reads the row after layout, because the
        // child is added asynchronously.
        row.findViewById<View>(R.id.col_evaluationItem).performClick()
        Jobs.waitUntil { list.row(0).findViewById<LinearLayout>(R.id.lil_evaluation_childContainer).childCount == 1 }
        val child = list.row(0).findViewById<LinearLayout>(R.id.lil_evaluation_childContainer).getChildAt(0)
        assertEquals(row.findViewById<TextView>(R.id.txv_evaluationDate).text.toString(),
            child.findViewById<TextView>(R.id.txv_evaluationChild_date).text.toString())
        // The score must include the points from the earlier answers.
        assertTrue(child.findViewById<TextView>(R.id.txv_evaluationChild_score).text.contains("20"))

        child.findViewById<View>(R.id.btn_evaluationChild_pdf).performClick()
        val pdf = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        // The PDF button opens the report URL with the format and token as query parameters.
        assertEquals("${server.url()}/report/$attempt?format=pdf&apitoken=$token", pdf.dataString)
        assertTrue(URL(pdf.dataString).readText().contains("20"))
        child.findViewById<View>(R.id.btn_evaluationChild_web).performClick()
        // The web button opens the same report path without any query.
        assertEquals("${server.url()}/report/$attempt", shadowOf(screen).nextStartedActivity.dataString)
    }
}
