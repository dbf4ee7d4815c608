/*
 * Robolectric tests that drive MainActivity through the timeline tab, the learn tab's video lists
 * and course tree, and VideoViewActivity, against a StandInServer that is started before each test
 * and stopped after it. Each test logs in with Jobs.login, opens the activity and taps a menu
 * item. It then gets the fragment in main_fragment_container through shown() and reads
 * RecyclerView rows through row(), text() and rowWith(). Network and Room work finishes on other
 * threads, so counts and texts are awaited with Jobs.waitUntil before they are asserted. Video
 * items are checked through the intent they start, and the player is built from that intent or
 * from one made by hand.
 */
package com.ixrafen.ninisauser

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.repositories.LearnRepository
import com.ixrafen.basemodules.merv.MervAdapter
import com.ixrafen.basemodules.roadmap.VideoViewActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment.AdviserMainFragment
import com.ixrafen.ninisauser.ui.activities.AuthenticationActivity
import com.ixrafen.ninisauser.ui.activities.LearnContentActivity
import com.ixrafen.ninisauser.ui.fragments.ChildDevelopmentFragment
import com.ixrafen.ninisauser.ui.fragments.LearnFragment
import com.ixrafen.ninisauser.ui.fragments.LearnTwo
import com.ixrafen.ninisauser.ui.fragments.TimeLineFragment
import com.ixrafen.standin.StandInServer
import net.cachapa.expandablelayout.ExpandableLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import io.reactivex.schedulers.Schedulers
import java.sql.Timestamp
import com.ixrafen.basemodules.R as BR

/** The timeline tab, the learn tab's videos and course tree, and the video player. */
@RunWith(RobolectricTestRunner::class)
class TimelineLearnJobsTest {

    /**
     * The application context; the preferences and the Room database that the app writes are read
     * back through it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read goes to the "user" preferences again and sees the ApiToken and
     * FarasaToken the app has written since.
     */
    private val user get() = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    /**
     * Set in setUp before each test; the expired-token test tells it to stop accepting the tokens
     * it issued.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = Jobs.startServer()
    }

    @After
    fun tearDown() = Jobs.stop(server)

    /**
     * setup() runs the activity through create, start, resume and visible, so its views and first
     * fragment exist before any tap.
     */
    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.shown(): Fragment? {
        // Idling runs work that a click has posted, and executePendingTransactions commits
        // transactions still queued; without both, the container could still hold the previous
        // fragment. An empty container gives null, and the callers' casts then throw.
        shadowOf(Looper.getMainLooper()).idle()
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.main_fragment_container)
    }

    private fun View.tap(id: Int) {
        // A missing id gives null here, and performClick then throws; idling afterwards lets the
        // handlers the click posted, such as fragment changes, run before the next check.
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.row(position: Int): View {
        // Under Robolectric the list gets no layout pass of its own, so it is measured and laid
        // out at 1080×1920 to bind view holders. A position outside that area has no holder and
        // the !! throws, so checked rows must fit on that screen.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Throws if the row lacks that id, as a date-header row lacks the item-name view.
     */
    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    private fun RecyclerView.rowWith(id: Int, text: String): View =
        row((0 until adapter!!.itemCount).first { text(it, id) == text })

    private fun SwipeRefreshLayout.pull() {
        // No swipe is simulated: the private mListener the app registered is read by reflection
        // and called. That call does not set the refreshing state itself, so an isRefreshing of
        // true afterwards comes from the app's listener.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Two rows here are one date header at position 0 and one event at position 1; after the
     * refresh, four rows put the newer day's group above yesterday's.
     */
    @Test
    fun timelineGroupsEventsByDayAndRefreshes() {
        Jobs.login(context)
        val main = open()
        main.window.decorView.tap(R.id.menu_timeline)
        val tab = (main.shown() as TimeLineFragment).requireView()
        val list = tab.findViewById<RecyclerView>(BR.id.rcv_timeline)
        // the data file's user registered yesterday
        Jobs.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(context.getString(BR.string.yesterday), list.text(0, BR.id.txv_timeline_sectionDate))
        assertEquals("عضویت در برنامه", list.text(1, BR.id.txv_timeline_itemName))
        assertEquals("10:15", list.text(1, BR.id.txv_timeline_itemTime))
        // isDate = 0 picks event rows out of the timeline table, so this shows the event was
        // stored in Room as well as shown.
        NinisaDatabase.getNinisaDb(context).openHelper.readableDatabase.query("SELECT title FROM timeline WHERE isDate = 0").use {
            assertTrue(it.moveToFirst())
            assertEquals("عضویت در برنامه", it.getString(0))
        }

        // today the user answers a survey; pulling the list down shows it in a new group on top
        ApiClient.getRoadMapRetrofit().create(ApiInterface.RoadMap::class.java).sendSurveyAnswers(user.getString("ApiToken", ""),
            501, 1501, """{"q5011":["a1"]}""", Timestamp(System.currentTimeMillis()), "answer-1").execute()
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.srl_timeline)
        refresh.pull()
        assertTrue(refresh.isRefreshing)
        // The answer was sent before the pull, so only the refresh can bring the two new rows; the
        // spinner must also be off by then.
        Jobs.waitUntil { list.adapter!!.itemCount == 4 && !refresh.isRefreshing }
        assertEquals(context.getString(BR.string.toDay), list.text(0, BR.id.txv_timeline_sectionDate))
        assertEquals("پاسخ به پرسشنامه «پرسشنامه دو ماهگی»", list.text(1, BR.id.txv_timeline_itemName))
        assertEquals(context.getString(BR.string.yesterday), list.text(2, BR.id.txv_timeline_sectionDate))
        assertEquals("عضویت در برنامه", list.text(3, BR.id.txv_timeline_itemName))
    }

    @Test
    fun timelineEmptyViewThenExpiredTokenGoesToLogin() {
        // a user with no events yet
        Jobs.login(context, "09120000002")
        val main = open()
        main.window.decorView.tap(R.id.menu_timeline)
        val tab = (main.shown() as TimeLineFragment).requireView()
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.srl_timeline)
        val empty = tab.findViewById<FrameLayout>(BR.id.frl_timeline_empty)
        // The empty view is inflated into the frame once loading ends, so one child and a stopped
        // spinner mean the empty result was handled.
        Jobs.waitUntil { empty.childCount == 1 && !refresh.isRefreshing }
        assertEquals(context.getString(R.string.empty_timeline_list),
            empty.findViewById<TextView>(R.id.txv_emptyList_title).text.toString())
        assertFalse(main.isFinishing)

        // the server no longer knows the token
        server.expireTokens()
        refresh.pull()
        Jobs.waitUntil { main.isFinishing }
        // The token is overwritten with an empty string, not removed: with a null default, a
        // removed key would read as null.
        assertEquals("", user.getString("ApiToken", null))
        // nextStartedActivity also takes that intent off the queue.
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun timelineShowsAnEventWithoutATimeOfDay() {
        Jobs.login(context, "09120000003")
        val main = open()
        main.window.decorView.tap(R.id.menu_timeline)
        val list = (main.shown() as TimeLineFragment).requireView().findViewById<RecyclerView>(BR.id.rcv_timeline)
        Jobs.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("عضویت در برنامه", list.text(1, BR.id.txv_timeline_itemName))
        // An event without a time of day still gets its row, with an empty time text.
        assertEquals("", list.text(1, BR.id.txv_timeline_itemTime))
    }

    @Test
    fun learnVideosPlayAndTestItemExpands() {
        Jobs.login(context)
        val main = open()
        val root = main.window.decorView
        root.tap(R.id.menu_learn)
        (main.shown() as LearnTwo).requireView().tap(R.id.cardChildDevelopment)
        val videos = (main.shown() as ChildDevelopmentFragment).requireView().findViewById<RecyclerView>(R.id.recy_learn)
        // No wait is needed: this list is full as soon as the fragment is shown, unlike the course
        // list.
        assertEquals(14, videos.adapter!!.itemCount)
        val first = videos.row(0)
        assertEquals("به دنیای پدر و مادر شدن خوش آمدید", first.findViewById<TextView>(R.id.txtTitle).text.toString())
        // A video row hides its arrow, while the test row of the autism list below has one that
        // opens it.
        assertEquals(View.GONE, first.findViewById<View>(R.id.arrowdown).visibility)
        first.performClick()
        val play = shadowOf(main).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, play.component!!.className)
        assertEquals("به دنیای پدر و مادر شدن خوش آمدید", play.getStringExtra("title"))
        // The player is built from the very intent the row started, so its extras are the ones the
        // row sent.
        val player = Robolectric.buildActivity(VideoViewActivity::class.java, play).setup().get()
        assertEquals("https://media.example/content/3222/Flash/1._/video.mp4",
            shadowOf(player.findViewById<VideoView>(BR.id.video_view)).videoURIString)

        // the autism set's screening questionnaire is a test item that expands
        root.tap(R.id.menu_learn)
        (main.shown() as LearnTwo).requireView().tap(R.id.cardOtism)
        val autism = (main.shown() as ChildDevelopmentFragment).requireView().findViewById<RecyclerView>(R.id.recy_learn)
        assertEquals(23, autism.adapter!!.itemCount)
        val test = autism.row(1)
        val expandable = test.findViewById<ExpandableLayout>(R.id.expandable_layout)
        assertFalse(expandable.isExpanded)
        test.tap(R.id.arrowdown)
        assertTrue(expandable.isExpanded)
        // back to the adviser tab and back again to the same list
        main.onBackPressed()
        // The second back must bring back the same list with all 23 rows.
        assertTrue(main.shown() is AdviserMainFragment)
        main.onBackPressed()
        assertEquals(23, (main.shown() as ChildDevelopmentFragment).requireView().findViewById<RecyclerView>(R.id.recy_learn).adapter!!.itemCount)
    }

    /** The learn tab, then its course card. */
    private fun MainActivity.showCourses(): RecyclerView {
        window.decorView.tap(R.id.menu_learn)
        (shown() as LearnTwo).requireView().tap(R.id.cardCourses)
        val list = (shown() as LearnFragment).requireView().findViewById<RecyclerView>(R.id.rcv_course)
        // Waits for the two courses the server lists; the same RecyclerView later holds the course
        // tree once openCourse swaps its adapter.
        Jobs.waitUntil { list.adapter!!.itemCount == 2 }
        return list
    }

    private fun RecyclerView.openCourse(name: String) {
        // Clicks the row's lil_parent view, not the row itself, then waits until the adapter has
        // been replaced by a MervAdapter holding two rows.
        rowWith(BR.id.txv_name, name).findViewById<View>(BR.id.lil_parent).performClick()
        Jobs.waitUntil { adapter is MervAdapter && adapter!!.itemCount == 2 }
    }

    @Test
    fun courseTreePlaysVideosAndOpensContents() {
        Jobs.login(context)
        // FarasaToken may still be unset when login returns, so the test waits for it before it
        // opens the course tab.
        Jobs.waitUntil { user.getString("FarasaToken", "")!!.isNotEmpty() }
        val main = open()
        val tree = main.showCourses()
        tree.openCourse("آشنایی با تکامل کودک")
        // a section opens to its items, indented under it
        tree.rowWith(BR.id.txv_merv_title, "شروع").performClick()
        // The section adds its two items under it, so 2 rows become 4.
        assertEquals(4, tree.adapter!!.itemCount)
        tree.rowWith(BR.id.txv_merv_title, "برنامه دوره").performClick()
        // The activity may be started after the click returns, so the test waits for it.
        Jobs.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val play = shadowOf(main).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, play.component!!.className)
        assertEquals("https://media.example/content/3222/Flash/2._/video.mp4", play.getStringExtra("url"))
        assertEquals("course", play.getStringExtra("type"))
        assertEquals(3222, play.getIntExtra("courseId", 0))
        // The walk test below builds the same four extras by hand.
        assertEquals(3, play.getIntExtra("id", 0))
        // the item is marked read, on screen and in Room
        assertEquals(0.5f, tree.rowWith(BR.id.txv_merv_title, "برنامه دوره").findViewById<View>(BR.id.txv_merv_title).alpha)
        // The read mark shows as an alpha of 0.5 on the title. The Room flag may be written later
        // on another thread, so it is polled, with the Single run on the io scheduler and blocked
        // on.
        val dao = NinisaDatabase.getNinisaDb(context).learnDao()
        Jobs.waitUntil { dao.getContentById(3).subscribeOn(Schedulers.io()).blockingGet().read }

        // a course of text contents opens them in the content page
        val texts = main.showCourses()
        // showCourses tapped the menu again, which shows the course list anew in place of the tree
        // above.
        texts.openCourse("نشانه های اتیسم")
        texts.rowWith(BR.id.txv_merv_title, "به والدین گوش دهید").performClick()
        Jobs.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val open = shadowOf(main).nextStartedActivity
        assertEquals(LearnContentActivity::class.java.name, open.component!!.className)
        val page = Robolectric.buildActivity(LearnContentActivity::class.java, open).setup().get()
        Jobs.waitUntil { page.findViewById<TextView>(R.id.txv_learnContent_title).text.isNotEmpty() }
        assertEquals("به والدین گوش دهید", page.findViewById<TextView>(R.id.txv_learnContent_title).text.toString())
        assertEquals("نشانه های اتیسم", page.findViewById<TextView>(R.id.txv_learnContent_course).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.txv_learnContent_text).text.startsWith("نگرانی والدین"))
        assertEquals(14, context.getSharedPreferences("learn", Context.MODE_PRIVATE).getInt("learn3223", 0))
    }

    @Test
    fun coursePlayerWalksPreviousNextAndEnds() {
        Jobs.login(context)
        Jobs.waitUntil { user.getString("FarasaToken", "")!!.isNotEmpty() }
        // Loads course 3222's contents into Room before the player opens, so the player can read
        // the course's rows from there.
        val stored = LearnRepository(context).getCourseContentFromApi(3222)
        // observeForever keeps the LiveData observed while the test waits for it to report true.
        stored.observeForever { }
        Jobs.waitUntil { stored.value == true }
        // For example, video(2) gives .../3222/Flash/2._/video.mp4.
        val video = { n: Int -> "https://media.example/content/3222/Flash/$n._/video.mp4" }
        // These are the extras the course tree sends; id 2 is the item whose video is video(1).
        val screen = Robolectric.buildActivity(VideoViewActivity::class.java, Intent(context, VideoViewActivity::class.java)
            .putExtra("url", video(1)).putExtra("type", "course").putExtra("courseId", 3222).putExtra("id", 2)
            .putExtra("title", "به دنیای پدر و مادر شدن خوش آمدید")).setup()
        // turned at 5 s: the video goes on from there
        screen.get().findViewById<VideoView>(BR.id.video_view).seekTo(5000)
        // recreate() rebuilds the activity as a configuration change does; the 5000 ms reached
        // before must carry over to the new instance.
        val player = screen.recreate().get()
        val playing = shadowOf(player.findViewById<VideoView>(BR.id.video_view))
        assertEquals(video(1), playing.videoURIString)
        // The shadow VideoView prepares no media. So this passes the view's OnPreparedListener a
        // MediaPlayer that the shadow knows as 60 s long, idles, and returns it, which lets the
        // test read the position the activity set.
        val prepared = { url: String -> MediaPlayer().apply {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
            setDataSource(url)
            prepare()
            playing.onPreparedListener.onPrepared(this)
            shadowOf(Looper.getMainLooper()).idle()
        } }
        assertEquals(5000, prepared(video(1)).currentPosition)
        // Reads private fields of VideoViewActivity by name, so a renamed field fails the test
        // here.
        val field = { name: String -> VideoViewActivity::class.java.getDeclaredField(name).apply { isAccessible = true } }
        // next and prev walk this list, so the test waits until all six rows are in it.
        Jobs.waitUntil { (field("sortedList").get(player) as List<*>).size == 6 }
        val controls = field("vidControl").get(player) as MediaController
        // next and prev are framework ids inside MediaController's layout, looked up in the system
        // resources; an unknown name gives 0 and so a null view.
        val button = { name: String -> controls.findViewById<View>(Resources.getSystem().getIdentifier(name, "id", "android")) }
        // Reads learn3222 with a default of 0; in this test it follows the id of the playing item:
        // 2, then 3, then 5, and 2 again.
        val last = { context.getSharedPreferences("learn", Context.MODE_PRIVATE).getInt("learn3222", 0) }

        button("next").performClick()
        assertEquals(video(2), playing.videoURIString)
        // A newly chosen video starts at 0, not at the 5000 ms of the first one.
        assertEquals(0, prepared(video(2)).currentPosition)
        assertEquals(3, last())
        // the section row between has no video and is passed over
        button("next").performClick()
        // From id 3 the next video item is id 5, with video(6), and id 4 is skipped.
        assertEquals(video(6), playing.videoURIString)
        assertEquals(5, last())
        button("prev").performClick()
        // Two prev steps from id 5 end on id 2 with video(1), passing the section row again.
        button("prev").performClick()
        assertEquals(video(1), playing.videoURIString)
        assertEquals(2, last())
        // before the first video there is nothing left to play
        button("prev").performClick()
        assertEquals(context.getString(BR.string.end), ShadowToast.getTextOfLatestToast())
        // Besides showing the toast, the player closes itself.
        assertTrue(player.isFinishing)
    }
}
