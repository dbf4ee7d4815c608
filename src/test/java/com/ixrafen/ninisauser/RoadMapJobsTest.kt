/*
 * Walks the roadmap tab of MainActivity as a logged-in user against a StandInServer. The tests tap
 * the stage button, pick a subject in a sheet, answer survey questions of each input kind, edit
 * answers, skip stations and open attachments. Each helper performs one user action and then polls
 * until RoadMap.loading is false, so the next step starts from a settled stage. Assertions read
 * the stage button's title, the adapter's messageArrayList, the answers the server recorded
 * through answersOf, and the roadmap preferences, where isSurveyFinished ends every answering
 * loop.
 */
package com.ixrafen.ninisauser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.roadmap.RoadMap
import com.ixrafen.basemodules.roadmap.VideoViewActivity
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.customview.roadmap_dialog.SubjectDialog
import com.ixrafen.ninisauser.ui.fragments.RoadMapFragment
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import saman.zamani.persiandate.PersianDate
import java.io.File
import java.net.URL
import com.ixrafen.basemodules.R as BR

/** The roadmap tab walked as the logged-in user walks it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RoadMapJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The file name is roadmap-pref followed by RoadMapFragment.OWNER. The tests read
     * isSurveyFinished and Subject from it.
     */
    private val prefs = context.getSharedPreferences("roadmap-pref" + RoadMapFragment.OWNER, Context.MODE_PRIVATE)
    private lateinit var server: StandInServer
    private lateinit var main: MainActivity
    /**
     * Set by open for each new activity. Every helper reaches its views through it, so open must
     * run first.
     */
    private lateinit var roadMap: RoadMap

    @Before
    fun setUp() {
        server = Jobs.startServer()
        // Gives the app a valid session; failedStageIsOfferedAgain calls it again after the server
        // expires the tokens.
        Jobs.login(context)
    }

    @After
    fun tearDown() = Jobs.stop(server)

    /** The main screen's roadmap tab. */
    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_roadmap).performClick()
        // The roadmap view only exists once the fragment added by the menu click has inflated,
        // hence the wait before it is looked up.
        Jobs.waitUntil { main.findViewById<RoadMap>(R.id.roadMap) != null }
        roadMap = main.findViewById(R.id.roadMap)
    }

    /**
     * The stage button's label names the current stage while stages are being walked, and shows a
     * percentage during a survey.
     */
    private val title get() = roadMap.findViewById<TextView>(R.id.txv_but_answer).text.toString()
    private val bubbles get() = roadMap.adapter.messageArrayList
    /**
     * Matches by substring, so a station name shown in bold is searched for with its <b> tags
     * included.
     */
    private fun shown(text: String) = bubbles.any { it.text?.contains(text) == true }
    private fun stage(id: Int) = context.getString(id)

    /** Taps the stage button and waits for the stage's answer. */
    private fun tap() {
        roadMap.findViewById<View>(R.id.but_answer).performClick()
        // Waits for the stage's reply so that bubbles and title are current when the caller reads
        // them.
        Jobs.waitUntil { !roadMap.loading }
    }

    /** The rows of a list laid out on a phone-sized screen, from [first] on. */
    private fun RecyclerView.rows(first: Int = 0): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(first, 0)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Idling the main looper lets posted adapter updates land, and measuring and laying out at
        // 1080 by 1920 then binds the visible holders. Positions past the screen have no holder
        // and are dropped, so a long list returns only the rows that fit.
        return (first until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Scrolls so that the given position is the top row, and returns that row.
     */
    private fun bubble(position: Int) = roadMap.findViewById<RecyclerView>(R.id.recycler_message).rows(position).first()
    private fun options() = roadMap.findViewById<RecyclerView>(R.id.recycler_answer).rows()

    /** The sheet lists the server's subjects; taps the one with this title and returns all titles. */
    private fun pickSubject(subject: String = "تکامل کودک"): List<String> {
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) as RoadMapFragment
        // The subject sheet is a child fragment tagged subject. Running the pending transactions
        // makes it available right after the stage tap.
        fragment.childFragmentManager.executePendingTransactions()
        val sheet = fragment.childFragmentManager.findFragmentByTag("subject") as SubjectDialog
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rcv_subject).rows()
        val titles = rows.map { it.findViewById<TextView>(R.id.txv_subject).text.toString() }
        // first throws when no row carries the title, which fails the test.
        rows.first { it.findViewById<TextView>(R.id.txv_subject).text == subject }.performClick()
        Jobs.waitUntil { !roadMap.loading }
        return titles
    }

    private fun choose(option: String) {
        options().first { (it as TextView).text.toString() == option }.performClick()
        Jobs.waitUntil { !roadMap.loading }
    }

    /** Types into the answer field and sends it from the keyboard. */
    private fun type(text: String) {
        val input = options().first() as EditText
        input.setText(text)
        // The answer is submitted through IME_ACTION_SEND on the field itself.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Jobs.waitUntil { !roadMap.loading }
    }

    private fun pickDate() {
        options().first().performClick()
        // OK accepts the dialog's preset date, which answerEachTypeOfQuestion expects to be
        // today's Persian date.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        Jobs.waitUntil { !roadMap.loading }
    }

    /** Picks the first province and its first city; returns "province - city". */
    private fun pickState(): String {
        options().first().performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_state_dialog)
        val province = list.rows().first()
        val name = province.findViewById<TextView>(R.id.txv_state).text.toString()
        province.performClick()
        // The same dialog list shows cities once a province is clicked, so the rows are read again
        // after the click.
        val city = list.rows().first()
        val picked = name + " - " + city.findViewById<TextView>(R.id.txv_state).text
        city.performClick()
        Jobs.waitUntil { !roadMap.loading }
        return picked
    }

    /** Picks a file in the system's file chooser; the app uploads it. */
    private fun pickFile(bytes: ByteArray) {
        options().first().performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(context.cacheDir, "vaccine-card.png").apply { writeBytes(bytes) }
        // The GET_CONTENT request is answered with a file URI in the cache holding the given
        // bytes, which the app then uploads.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Jobs.waitUntil { !roadMap.loading }
    }

    /** Answers the open question with its first option or a fitting value, as a user would. */
    private fun answerAny() {
        // Type 0 is answered with one option tap. Type 1 is an option tap confirmed by the stage
        // button, 2 takes free text, 3 takes the number 5, 4 a date, 5 a file and 6 a province and
        // city. Any other type is left unanswered.
        when (roadMap.answersAdapter.getItemViewType(0)) {
            0 -> options().first().performClick()
            1 -> { options().first().performClick(); tap() }
            2 -> type("هیچ")
            3 -> type("5")
            4 -> pickDate()
            5 -> pickFile(byteArrayOf(1, 2, 3))
            6 -> pickState()
        }
        // an option with feedback waits for one more tap
        if (roadMap.onAnswerFeedback) tap()
    }

    /**
     * The keys are q followed by the question id, each holding an array of answer values.
     */
    private fun answersSent(surveyId: Int): JsonObject = JsonParser.parseString(server.answersOf(Jobs.MOBILE, surveyId)).asJsonObject

    /**
     * Passes the start, the subject choice, the station, the survey info and the survey's opening,
     * and stops at its first question.
     */
    private fun walkToFirstQuestion() {
        open()
        tap()
        pickSubject()
        tap()
        tap()
        tap()
    }

    @Test
    fun walkTheSequenceStageByStage() {
        open()
        assertEquals(stage(BR.string.SeqStarted), title)
        tap()
        pickSubject()
        assertTrue(shown("پایش رشد و تکامل کودک"))
        assertEquals(stage(BR.string.StationLevelStarted), title)
        // Each station is paired with the level-end feedback expected after it, or null where no
        // level ends.
        for ((station, levelFeedback) in listOf("دو ماهگی" to null, "شش ماهگی" to "مرحله نوزادی به پایان رسید.",
                "یک سالگی" to "مرحله نوپایی به پایان رسید.")) {
            tap()
            assertTrue(shown("<b>$station</b>"))
            assertEquals(stage(BR.string.SurveyInfoShown), title)
            tap()
            assertTrue(shown("پرسشنامه $station"))
            tap()
            // the button shows how far the survey is
            val progress = ArrayList<String>()
            // The title is recorded before every answer, so the first station's four questions
            // give 0, 25, 50 and 75 percent.
            while (!prefs.getBoolean("isSurveyFinished", false)) {
                progress.add(title)
                answerAny()
            }
            if (station == "دو ماهگی") assertEquals(listOf("%0", "%25", "%50", "%75"), progress)
            assertEquals(stage(BR.string.SurveyFeedbackShown), title)
            tap()
            assertTrue(shown("امتیاز شما"))
            tap()
            assertTrue(shown("ایستگاه $station را گذراندید."))
            if (levelFeedback != null) {
                assertEquals(stage(BR.string.LevelFeedbackShown), title)
                tap()
                assertTrue(shown(levelFeedback))
            }
        }
        assertEquals(stage(BR.string.SequenceFeedbackShown), title)
        tap()
        assertTrue(shown("دوره پایش را به پایان رساندید."))
        // The stage button is hidden once the sequence feedback has been shown.
        assertEquals(View.GONE, roadMap.findViewById<View>(R.id.but_answer).visibility)

        // the bubbles are kept in Room for the owner and come back when the tab opens again
        val walked = bubbles.map { it.text }
        open()
        // The new activity reloads the messages from Room asynchronously, so the count is awaited
        // before the texts are compared.
        Jobs.waitUntil { bubbles.size == walked.size }
        assertEquals(walked, bubbles.map { it.text })
        assertTrue(bubbles.all { it.owner == RoadMapFragment.OWNER })
    }

    @Test
    fun answerEachTypeOfQuestion() {
        walkToFirstQuestion()
        choose("هنوز نه")
        // the option's feedback, then on
        assertTrue(shown("با کودک زیاد حرف بزنید"))
        assertEquals(stage(BR.string.nextQuestion), title)
        tap()
        choose("سرش را بالا نگه می دارد")
        // Two options for the same question make a multi-choice answer, which the following stage
        // tap submits as a1 and a3.
        choose("صداهای آغون درمی آورد")
        tap()
        type("99999999999")
        type("12")
        assertEquals("عدد وارد شده در محدوده مناسب نمی باشد", ShadowToast.getTextOfLatestToast())
        // The long number and 12 are both refused with the range toast; only 4 is recorded, as
        // q5013.
        type("4")
        // an input row held for reuse and bound again records nothing by itself
        val input = roadMap.answersAdapter.onCreateViewHolder(roadMap.findViewById(R.id.recycler_answer), 2)
        repeat(2) { roadMap.answersAdapter.onBindViewHolder(input, 0) }
        // A fresh text holder bound twice must add nothing to answeredList; only text that is
        // typed and sent is recorded.
        assertTrue(roadMap.answersAdapter.answeredList.isEmpty())
        type("شب ها خوب نمی خوابد | زود بیدار می شود")
        // Options are sent by answer id and typed values as text, under keys built from the
        // question ids.
        assertEquals(JsonParser.parseString("""{"q5011":["a3"],"q5012":["a1","a3"],"q5013":["4"],"q5014":["شب ها خوب نمی خوابد | زود بیدار می شود"]}"""),
            answersSent(501))

        // the next station's survey: scale, single, date, year, file, province/city
        repeat(5) { tap() }
        choose("همیشه")
        choose("بله")
        pickDate()
        pickDate()
        val card = "vaccine card".toByteArray()
        pickFile(card)
        val place = pickState()
        val sent = answersSent(502)
        // its own answers only, not the first survey's cached ones
        assertEquals(setOf("q5021", "q5022", "q5023", "q5024", "q5025", "q5026"), sent.keySet())
        val today = PersianDate()
        // The date answer is today's Persian year, month and day as separate strings, and the year
        // answer holds only the year.
        assertEquals(listOf("${today.shYear}", "${today.shMonth}", "${today.shDay}"), sent["q5023"].asJsonArray.map { it.asString })
        assertEquals(listOf("${today.shYear}"), sent["q5024"].asJsonArray.map { it.asString })
        // The file answer is a URL on the server; downloading it must return exactly the uploaded
        // bytes.
        assertArrayEquals(card, URL(sent["q5025"].asJsonArray[0].asString).readBytes())
        assertEquals(place, sent["q5026"].asJsonArray[0].asString)
    }

    @Test
    fun editAnEarlierAnswer() {
        walkToFirstQuestion()
        choose("بله")
        val answer = bubbles.indexOfFirst { it.questionPubId == "5011" }
        // Tapping the text of an answer that has not been submitted yet opens a dialog listing the
        // question's options.
        bubble(answer).findViewById<View>(R.id.txv_roadmap_item_text).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.rcv_roadmap_dialog).rows().first { (it as TextView).text == "هنوز نه" }.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("هنوز نه", bubbles[answer].text)
        val db = NinisaDatabase.getNinisaDb(context)
        Jobs.waitUntil {
            // The bubble changes at once, while the Room row for question 5011 is updated in the
            // background, hence polling the database.
            db.query("SELECT text FROM roadmap WHERE question_pub_id = ?", arrayOf("5011")).use { it.moveToFirst() && it.getString(0) == "هنوز نه" }
        }
        // a number too long for an int is out of range too
        answerAny()
        // Two answers bring the survey past question 5013, so its bubble can be edited.
        answerAny()
        bubble(bubbles.indexOfFirst { it.questionPubId == "5013" }).findViewById<View>(R.id.txv_roadmap_item_text).performClick()
        val number = ShadowDialog.getLatestDialog()
        (number.findViewById<RecyclerView>(R.id.rcv_roadmap_dialog).rows().first() as EditText).setText("99999999999")
        number.findViewById<View>(R.id.btn_ok_answer).performClick()
        // The edit dialog refuses the long number with the same range toast the answer field
        // shows.
        assertEquals("عدد وارد شده در محدوده مناسب نمی باشد", ShadowToast.getTextOfLatestToast())
        while (!prefs.getBoolean("isSurveyFinished", false)) answerAny()
        // The server receives the edited a3 for 5011, not the first choice.
        assertEquals(listOf("a3"), answersSent(501)["q5011"].asJsonArray.map { it.asString })

        // a sent answer stays as sent
        bubble(answer).findViewById<View>(R.id.txv_roadmap_item_text).performClick()
        // After the survey is submitted, tapping the answer shows this toast instead of the edit
        // dialog.
        assertEquals(context.getString(R.string.roadmap_answer_locked), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun skipAStationAndOpenItsLink() {
        open()
        tap()
        pickSubject()
        tap()
        // Link bubbles are type 3. One whose text is escape acts as the skip button, while the
        // others open a page.
        bubble(bubbles.indexOfFirst { it.type == 3 && it.text != "escape" }).findViewById<View>(R.id.roadmap_item_link_fab).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(server.url() + "/files/station-111.html", page.dataString)

        bubble(bubbles.indexOfFirst { it.text == "escape" }).findViewById<View>(R.id.roadmap_item_link_fab).performClick()
        // Skipping returns the stage to StationLevelStarted, and the next tap opens the following
        // station.
        Jobs.waitUntil { title == stage(BR.string.StationLevelStarted) }
        assertEquals("ایستگاه رد شد", ShadowToast.getTextOfLatestToast())
        tap()
        assertTrue(shown("<b>شش ماهگی</b>"))
        // the skipped station's button again: only the current station can be skipped
        bubble(bubbles.indexOfFirst { it.text == "escape" }).findViewById<View>(R.id.roadmap_item_link_fab).performClick()
        // Skipping an already passed station is refused by the server, and the app shows its retry
        // message.
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.retry_error_message) }
    }

    @Test
    fun attachmentsDownloadAndVideoPlays() {
        open()
        tap()
        pickSubject()
        // Type 4 bubbles are files; each tap on the fab starts, pauses or resumes the download.
        val pdf = bubbles.indexOfFirst { it.type == 4 }
        val row = bubble(pdf)
        val fab = row.findViewById<View>(R.id.roadmap_item_media_fab)
        val bar = row.findViewById<ProgressBar>(R.id.roadmap_item_media_prg)
        // on a slow network: paused while the file is on its way, then resumed
        server.holdFiles(true)
        fab.performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        fab.performClick()
        // A paused download is marked by a trailing space on the bubble text, and its bar is
        // hidden.
        assertTrue(bubbles[pdf].text.endsWith(" "))
        assertEquals(View.GONE, bar.visibility)
        fab.performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        // another row bound to the running download shows its bar too
        val list = roadMap.findViewById<RecyclerView>(R.id.recycler_message)
        val held = roadMap.adapter.onCreateViewHolder(list, 4)
        roadMap.adapter.onBindViewHolder(held, pdf)
        // A separately created holder bound to the same position shows the bar too, so progress
        // follows the message rather than the holder.
        assertEquals(View.VISIBLE, held.itemView.findViewById<View>(R.id.roadmap_item_media_prg).visibility)
        server.holdFiles(false)
        // The bubble text becomes complete once the file has been written to external storage.
        Jobs.waitUntil { bubbles[pdf].text == "complete" }
        val file = File(Environment.getExternalStorageDirectory(), "roadmap-guide.pdf")
        assertArrayEquals(URL(server.url() + "/files/roadmap-guide.pdf").readBytes(), file.readBytes())
        // the downloaded file is handed to a viewer
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer receives a content URI under the app's roadmap authority rather than the file
        // path.
        assertEquals("content://com.ixrafen.ninisauser.roadmap/roadmap/roadmap-guide.pdf", view.dataString)

        val video = bubbles.indexOfFirst { it.extra?.endsWith(".mp4") == true }
        bubble(video).findViewById<View>(R.id.imv_roadmap_item_image).performClick()
        val play = shadowOf(main).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, play.component!!.className)
        val player = Robolectric.buildActivity(VideoViewActivity::class.java, play).setup().get()
        // The video bubble is found by its mp4 extra. Tapping its image starts VideoViewActivity,
        // which plays that file's address on the server.
        assertEquals(server.url() + "/files/roadmap-intro.mp4", shadowOf(player.findViewById<VideoView>(R.id.video_view)).videoURIString)

        // a picture's row that showed the video before opens nothing
        val image = roadMap.adapter.onCreateViewHolder(list, 2)
        roadMap.adapter.onBindViewHolder(image, video)
        roadMap.adapter.onBindViewHolder(image, bubbles.indexOfFirst { it.extra?.endsWith(".png") == true })
        image.itemView.findViewById<View>(R.id.imv_roadmap_item_image).performClick()
        // The holder was bound to the video and then to a png, so a rebind must leave no video
        // click behind.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun subjectChoiceReportsTheTitle() {
        open()
        tap()
        // the server's subjects, not the sheet's three fixed ones
        assertEquals(listOf("تکامل کودک"), pickSubject("تکامل کودک"))
        // The chosen subject is shown as a type 0 bubble and saved under Subject.
        assertEquals(0, bubbles.first { it.text == "تکامل کودک" }.type)
        assertEquals("تکامل کودک", prefs.getString("Subject", null))
    }

    @Test
    fun failedStageIsOfferedAgain() {
        open()
        tap()
        server.expireTokens()
        pickSubject()
        assertEquals(context.getString(R.string.retry_error_message), ShadowToast.getTextOfLatestToast())
        // With the tokens expired, picking the subject fails and the stage stays at SeqStarted, so
        // after a new login the same tap and pick succeed.
        assertEquals(stage(BR.string.SeqStarted), title)
        Jobs.login(context)
        tap()
        pickSubject()
        assertEquals(stage(BR.string.StationLevelStarted), title)
    }
}
