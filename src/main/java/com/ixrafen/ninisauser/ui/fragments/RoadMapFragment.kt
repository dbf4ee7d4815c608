package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.model.MultiMedium
import com.ixrafen.basemodules.data.model.SurveyQuestion
import com.ixrafen.basemodules.data.viewmodel.RoadMapViewModel
import com.ixrafen.basemodules.roadmap.RoadMap
import com.ixrafen.basemodules.roadmap.RoadmapInterface
import com.ixrafen.basemodules.roadmap.model.Answer
import com.ixrafen.basemodules.roadmap.model.Message
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerDialog
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerInterface
import com.ixrafen.ninisauser.ui.customview.roadmap_dialog.ChooseStateDialog
import com.ixrafen.ninisauser.ui.customview.roadmap_dialog.EditAnswerDialog
import com.ixrafen.ninisauser.ui.customview.roadmap_dialog.SubjectDialog
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce

import java.io.File
import java.sql.Timestamp
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import saman.zamani.persiandate.PersianDate

/**
 * Roadmap tab: hosts the RoadMap view (R.id.roadMap) and drives it. Each tap of the view's button
 * runs one stage callback here; what the server answers goes back into the view as bubbles. What
 * the view does not keep itself (user sequence, survey, question index) is kept beside its stage
 * flags in "roadmap-pref" + owner.
 */
class RoadMapFragment : Fragment(), RoadmapInterface.Button, RoadmapInterface.Answer, RoadmapInterface.Message,
    RoadmapInterface.Toast, RoadmapInterface.Dialog {

    /**
     * Request code 81 tells the file pick apart in onActivityResult; it only has to differ from
     * the other request codes this fragment starts.
     */
    companion object {
        // the roadmap belongs to the baby account and walks its growth sequence
        const val OWNER = ApiClient.BABY_ACCOUNT_ID
        const val SEQUENCE_ID = ApiClient.GROWTH_BABY_SEQUENCE_ID
        const val REQUEST_FILE = 81
    }

    /**
     * These three are set in onViewCreated, and no callback may touch them before that.
     */
    lateinit var roadMap: RoadMap
    lateinit var roadMapViewModel: RoadMapViewModel
    lateinit var prefs: SharedPreferences
    // the open survey's questions and the options of the question on screen (the view's own list)
    private var questions: List<SurveyQuestion> = ArrayList()
    /**
     * This list is replaced for every question. Date, file and state questions hold exactly one
     * row here, and chosen() writes into row 0.
     */
    private var answers = ArrayList<Answer>()

    /**
     * When no token is stored, it reads as an empty string.
     */
    private val token: String
        get() = requireContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("ApiToken", "")!!

    /**
     * This is 0 until startSequence stores the server's user sequence id.
     */
    private val userSequenceId: Int
        get() = prefs.getInt("UserSequenceId", 0)

    // the position the repository writes on getCurrent, in "roadmap-pref" without the owner
    private val position: SharedPreferences
        get() = requireContext().getSharedPreferences("roadmap-pref", Context.MODE_PRIVATE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_roadmap, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // editAnswer reads the isSurveyStarted and isSurveyFinished flags the view writes, so this
        // name has to match the file the view uses after setOwner(OWNER).
        prefs = requireContext().getSharedPreferences("roadmap-pref$OWNER", Context.MODE_PRIVATE)
        roadMapViewModel = ViewModelProviders.of(this).get(RoadMapViewModel::class.java)
        roadMap = view.findViewById(R.id.roadMap)
        // the view reads its flags with the owner, and needs the view model and the button before any bubble or scroll
        roadMap.setOwner(OWNER)
        roadMap.initViewmodel(roadMapViewModel)
        roadMap.setAnswerButton(this)
        roadMap.setAdapterRoadMap(ArrayList(), this, this)
        roadMap.setAdapterAnswers(answers, this)
        roadMap.canScroll(true)
        // a stage cut off by leaving the tab is not loading any more
        roadMap.setLoading(false, OWNER)
        // Only the first stored list is taken. Later bubbles go into the adapter directly and into
        // Room, so a live observer would rebuild the list after every insert.
        once(roadMapViewModel.getMessages(OWNER)) { stored ->
            roadMap.adapter.messageArrayList.clear()
            roadMap.adapter.messageArrayList.addAll(stored)
            roadMap.adapter.notifyDataSetChanged()
            roadMap.scrollToEndPosition()
        }
        // questions of a survey left open, to resume it
        once(roadMapViewModel.getSurveyQuestions(OWNER)) { stored ->
            if (questions.isEmpty()) questions = stored.sortedBy { it.questionNumber }
        }
    }

    /** The first value of a Room query. */
    private fun <T> once(data: LiveData<T>, use: (T) -> Unit) {
        // The observer removes itself on the first value. If the view is destroyed before any
        // value arrives, use never runs.
        data.observe(viewLifecycleOwner, object : Observer<T> {
            override fun onChanged(t: T) {
                data.removeObserver(this)
                use(t)
            }
        })
    }

    /** The value of a server call; null (a failed call) was already reported through showToast("pleaseRetry"). */
    private fun <T> reply(data: LiveData<T>, use: (T) -> Unit) {
        // A null is skipped, so the stage stays loading until the retry toast calls stageDone.
        data.observe(viewLifecycleOwner, Observer { t -> if (t != null) use(t) })
    }

    /** A bubble from the roadmap's side: type 0 a status pill, 1 text, 3 a link. */
    private fun say(text: String?, type: Int = 1, extra: String? = null) {
        roadMap.addBox(Message(text, extra, null, Gravity.LEFT, 0, type, OWNER))
    }

    /**
     * Attachments: pictures and videos as image bubbles, other files as download bubbles. They have no
     * text (a download bubble keeps its state there), which addBox would drop, so they go in directly.
     */
    private fun media(list: List<MultiMedium>?) {
        // A null list adds nothing and does not scroll. A medium without a link is skipped.
        for (medium in list ?: return) {
            val link = medium.link ?: continue
            // The extension check is case-sensitive, so ".MP4" or ".JPG" becomes a download bubble
            // (type 4) instead of an image bubble (type 2).
            val video = link.endsWith(".mp4")
            val image = video || link.endsWith(".png") || link.endsWith(".jpg") || link.endsWith(".gif")
            val message = Message(null, link, null, Gravity.LEFT, 0, if (image) 2 else 4, OWNER)
            // a video bubble loads its thumbnail from the extra text and plays the link
            if (video) message.extraText = link
            roadMap.adapter.messageArrayList.add(message)
            roadMap.adapter.notifyItemInserted(roadMap.adapter.messageArrayList.size - 1)
            roadMapViewModel.insertMessage(message)
        }
        // This also scrolls for an empty, non-null list.
        roadMap.scrollToEndPosition()
    }

    /** Back to the full-width button titled after the next stage. */
    private fun stageDone() {
        roadMap.setLoading(false, OWNER)
        roadMap.setButtonvState(true, true, OWNER)
        roadMap.refresh()
    }

    // ---- stages (RoadmapInterface.Button), in the order the button runs them ----

    /** The user picks the subject among the ones the server lists, then the sequence starts. */
    override fun onStartSeq() {
        // Without a stored "Oauth" value, the subjects are asked for with 0.
        roadMap.setLoading(true, OWNER)
        val user = requireContext().getSharedPreferences("user", Context.MODE_PRIVATE)
        roadMapViewModel.getSubjects(user.getInt("Oauth", 0), OWNER).observe(viewLifecycleOwner, Observer { subjects ->
            // this call reports no failure itself
            if (subjects == null) {
                showToast("pleaseRetry", null)
                return@Observer
            }
            // The button comes back before the dialog opens, so a dialog dismissed without a pick
            // does not leave the stage loading.
            stageDone()
            val dialog = SubjectDialog()
            dialog.setSubjects(ArrayList(subjects))
            dialog.setListener(object : MainInterafce.SubjectListener {
                override fun onItemClick(string: String) {
                    dialog.dismiss()
                    startSequence(string)
                }
            })
            dialog.show(childFragmentManager, "subject")
        })
    }

    private fun startSequence(subject: String) {
        prefs.edit().putString("Subject", subject).apply()
        say(subject, 0)
        roadMap.setLoading(true, OWNER)
        roadMap.setButtonvState(true, false, OWNER)
        reply(roadMapViewModel.getSequenceinfo(this, token, SEQUENCE_ID)) { info ->
            // a sequence to be paid for shows where to pay and does not start
            if (info.isPayment == true) {
                // The sequence is not marked started, so the next tap asks for the subject again.
                say(info.urlPayment, 3)
                stageDone()
                return@reply
            }
            // This is stored before setSeqStarted, because every later stage reads userSequenceId
            // from prefs.
            prefs.edit().putInt("UserSequenceId", info.userSequenceId).apply()
            say("<b>" + info.title + "</b>\n" + info.description)
            media(info.multiMedia)
            roadMap.setSeqStarted(true, OWNER)
            stageDone()
        }
    }

    override fun onStartStationLevel() {
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.getCurrent(this, token, userSequenceId)) {
            // These are read inside the reply, after getCurrent has written them. Read earlier,
            // they would hold the previous station.
            val stationId = position.getInt("CurrentStationId", 0)
            val levelId = position.getInt("CurrentLevelId", 0)
            // by position: station, level, user sequence
            reply(roadMapViewModel.getStationLevelInfo(this, token, stationId, levelId, userSequenceId)) { info ->
                val station = info.stationInfo
                say(info.levelInfo.title, 0)
                say("<b>" + station.title + "</b>\n" + station.description)
                if (!station.detailStation.link.isNullOrEmpty()) say(station.detailStation.link, 3)
                // the station can be skipped from here; the link carries station&level&section
                say("escape", 3, "$stationId&$levelId&0")
                // LevelId is compared with the current level in nextStation. SurveyId and
                // SurveyPubId feed the survey stages.
                prefs.edit().putInt("LevelId", levelId).putInt("SurveyId", station.detailStation.surveyId)
                    .putInt("SurveyPubId", station.detailStation.surveyPubId).apply()
                roadMap.setStationLevelStarted(true, OWNER)
                stageDone()
            }
        }
    }

    override fun onShowSurveyInfo() {
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.getSurveyInfo(this, token, prefs.getInt("SurveyId", 0), OWNER, 0)) { info ->
            say("<b>" + info.title + "</b>\n" + info.description)
            media(info.multiMedia)
            roadMap.setSurveyInfoShown(true, OWNER)
            stageDone()
        }
    }

    override fun onStartSurvey() {
        roadMap.setLoading(true, OWNER)
        // by position: survey id, survey pub id, survey type (0: none)
        reply(roadMapViewModel.getSurveyQuestions(this, token, prefs.getInt("SurveyId", 0), prefs.getInt("SurveyPubId", 0), 0)) { list ->
            questions = list
            // kept in Room to resume the survey and to edit its answers later
            roadMapViewModel.deleteQuestions(OWNER)
            for (question in list) roadMapViewModel.insertSurveyQuestion(question, OWNER)
            // A fresh code and start time for each survey start are sent with its answers.
            prefs.edit().putString("UniqueCode", UUID.randomUUID().toString())
                .putLong("DateTimeStartSurvey", System.currentTimeMillis()).apply()
            roadMap.setSurveyStarted(true, OWNER)
            // This also resets the stored QuestionIndex to 0.
            askQuestion(0)
        }
    }

    override fun onShowSectionInfo() {
        // Section info needs no server call.
        roadMap.setSectionInfoShown(true, OWNER)
        stageDone()
    }

    override fun onStartSection() {
        // A fresh section starts at 0. A resumed one continues at the stored index.
        askQuestion(prefs.getInt("QuestionIndex", 0))
    }

    /** status true resumes the open question; a fresh answer (answers not null) first shows its options' feedback. */
    override fun onNextQuestion(status: Boolean?, answers: ArrayList<String>?) {
        val index = prefs.getInt("QuestionIndex", 0)
        if (status == true) {
            askQuestion(index)
            return
        }
        if (answers != null) {
            roadMap.showFeedback(null)
            // While the options' feedback is on screen, the next question waits for a later call.
            if (roadMap.onAnswerFeedback) {
                roadMap.setLoading(false, OWNER)
                return
            }
        }
        askQuestion(index + 1)
    }

    /** Shows the question with its options (Answer types as EditAnswerDialog makes them); past the last one the answers are sent. */
    private fun askQuestion(index: Int) {
        // The index is stored first, even past the end. A resumed section with unsent answers
        // therefore goes straight to sending, and an empty question list sends at once.
        prefs.edit().putInt("QuestionIndex", index).apply()
        if (index >= questions.size) {
            sendAnswers()
            return
        }
        val question = questions[index]
        roadMap.setButtonvState(false, false, OWNER)
        // For example, the third of five questions gives setProgress(2, 5). sendAnswers later sets
        // 1 of 1.
        roadMap.setProgress(index, questions.size)
        say(question.question)
        media(question.questionMultimedia)
        roadMap.questionPubId = question.questionPubId.toString()
        // A null isRequired counts as required. Only an explicit false makes the question
        // optional.
        roadMap.required = question.data.isRequired != false
        // a new options adapter per question, so the single-choice latch starts open
        answers = ArrayList()
        roadMap.setAdapterAnswers(answers, this)
        val data = question.data
        when (question.questionType) {
            "single", "scaleselectradio", "multi" -> for (j in 1..data.answer.size()) {
                val answer = Answer(data.answer.get("a$j").asString, "a$j", if (question.questionType == "multi") 1 else 0)
                // This is null when there is no feedback logic or no entry for the key.
                answer.feedback = data.answerFeedbackLogic?.get("a$j")?.asJsonObject
                roadMap.addAnswer(answer, OWNER)
            }
            "text" -> roadMap.addAnswer(Answer("", "X", 2), OWNER)
            "number" -> {
                val number = Answer("", "X", 3)
                // extra holds the allowed range as [min, max].
                number.extra = intArrayOf(data.optionAnswer.min.toInt(), data.optionAnswer.max.toInt())
                roadMap.addAnswer(number, OWNER)
            }
            "date", "year" -> roadMap.addAnswer(Answer(getString(R.string.roadmap_enter_answer), "X", 4), OWNER)
            "file" -> roadMap.addAnswer(Answer(getString(R.string.roadmap_choose_file), "X", 5), OWNER)
            "state" -> roadMap.addAnswer(Answer(getString(R.string.roadmap_choose_state), "X", 6), OWNER)
        }
        roadMap.answersAdapter.notifyDataSetChanged()
        roadMap.updateAnswers(0)
        roadMap.setLoading(false, OWNER)
    }

    private fun sendAnswers() {
        roadMap.setLoading(true, OWNER)
        roadMap.setButtonvState(true, false, OWNER)
        // by position: survey id, survey pub id, survey type (0: none)
        reply(roadMapViewModel.sendSurveyAnswers(this, token, prefs.getInt("SurveyId", 0), prefs.getInt("SurveyPubId", 0), 0,
            roadMap.finalAnswer, Timestamp(prefs.getLong("DateTimeStartSurvey", 0)), prefs.getString("UniqueCode", ""))) { result ->
            // getFinalAnswer returns its cached JSON until it is removed: the next survey builds its own
            prefs.edit().remove("answersJson").putInt("UserSurveyId", result.userSurveyId).apply()
            // Once the answers are sent, the progress shows full.
            roadMap.setProgress(1, 1)
            say(getString(R.string.roadmap_answers_sent), 0)
            roadMap.setSurveyFinished(true, OWNER)
            stageDone()
        }
    }

    override fun onShowSurveyFeedback() {
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.getSurveyFeedback(this, token, prefs.getInt("UserSurveyId", 0), 0)) { feedback ->
            say(getString(R.string.roadmap_score, feedback.score?.toInt().toString()), 0)
            say(feedback.feedback)
            media(feedback.multiMedia)
            roadMap.setSurveyFeedbackShown(true, OWNER)
            stageDone()
        }
    }

    override fun onShowStationFeedback() {
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.getStationFeedback(this, token, userSequenceId, position.getInt("CurrentStationId", 0))) { feedback ->
            say(feedback.feedback)
            if (feedback.isShowCredit) say(getString(R.string.roadmap_credit, feedback.credit.toString()), 0)
            media(feedback.multiMedia)
            roadMap.setStationFeedbackShown(true, OWNER)
            // nextStation, not stageDone alone, decides whether another station follows.
            nextStation()
        }
    }

    /** After a station: the level's feedback comes next when the level or the sequence is done, else the next station. */
    private fun nextStation() {
        // As an example, suppose LevelId is 3. If the current level is still 3, the flags are
        // cleared for the next station. If it is 4, they stay, and level 3's feedback comes next.
        reply(roadMapViewModel.getCurrent(this, token, userSequenceId)) { current ->
            // the server sends the credit once the sequence is done
            val done = current.credit != null
            // onShowLevelFeedback reads this flag.
            prefs.edit().putBoolean("isSequenceDone", done).apply()
            if (!done && position.getInt("CurrentLevelId", 0) == prefs.getInt("LevelId", 0)) startStation()
            stageDone()
        }
    }

    /** Clears the stage flags of one station, so the button walks the next one. */
    private fun startStation() {
        // LevelFeedbackShown is cleared as well, so each station's level check starts over.
        roadMap.setStationLevelStarted(false, OWNER)
        roadMap.setSurveyInfoShown(false, OWNER)
        roadMap.setSurveyStarted(false, OWNER)
        roadMap.setSurveyFinished(false, OWNER)
        roadMap.setSurveyFeedbackShown(false, OWNER)
        roadMap.setStationFeedbackShown(false, OWNER)
        roadMap.setLevelFeedbackShown(false, OWNER)
    }

    override fun onShowLevelFeedback() {
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.getLevelFeedback(this, token, userSequenceId, prefs.getInt("LevelId", 0))) { feedback ->
            say(feedback.feedback)
            if (feedback.isShowCredit) say(getString(R.string.roadmap_credit, feedback.credit.toString()), 0)
            media(feedback.multiMedia)
            roadMap.setLevelFeedbackShown(true, OWNER)
            // When the sequence is done, the station flags stay set.
            if (!prefs.getBoolean("isSequenceDone", false)) startStation()
            stageDone()
        }
    }

    override fun onSequenceFeedback() {
        roadMap.setLoading(true, OWNER)
        // /Sequence/Feedback reads SequenceId, whatever the view model calls its argument
        reply(roadMapViewModel.getSequenceFeedback(this, token, SEQUENCE_ID)) { feedback ->
            say(feedback.feedback)
            say(getString(R.string.roadmap_credit, feedback.credit.toString()), 0)
            media(feedback.multiMedia)
            roadMap.setSequenceFeedbackShown(true, OWNER)
            // No stageDone here: the button is hidden and no stage follows.
            roadMap.setSeqEnded(true, OWNER)
            roadMap.setLoading(false, OWNER)
            roadMap.setButtonVisibility(false)
        }
    }

    override fun onAddBox() {
    }

    // ---- answers (RoadmapInterface.Answer) ----

    override fun onSingleAnswer() {
        // The text is not read here.
        roadMap.answered()
    }

    override fun onEnter(text: String?) {
        roadMap.answered()
    }

    // multiple choice is sent with the button
    override fun onSizeChange(size: Int) {
    }

    override fun onChooseDate(isStart: Boolean) {
        // The stored index points at the question on screen, so its type decides between a date
        // and a year.
        val year = questions[prefs.getInt("QuestionIndex", 0)].questionType == "year"
        val picker = DatePickerDialog(requireContext(), object : DatePickerInterface.OnOkClickListener {
            override fun OnOkClickDatePicker(date: String) {
                // a year question keeps the year of the picked date
                chosen(if (year) date.substringBefore('/') else date)
            }
        })
        val today = PersianDate()
        // The picker opens on today's Jalali date, as year/month/day without zero padding.
        picker.initForBDate(today.shYear.toString() + "/" + today.shMonth + "/" + today.shDay)
        picker.show()
    }

    override fun onChooseState() {
        ChooseStateDialog(requireContext(), RoadmapInterface.StateDialog { stateCity -> chosen(stateCity) })
    }

    /** The picked file is uploaded in onActivityResult; its address becomes the answer. */
    override fun onChooseFile(): String? {
        // The answer is not known yet. It arrives through chosen() once the upload replies.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE)
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancel, or a result without a uri are ignored.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || uri == null) return
        val resolver = requireContext().contentResolver
        // The whole file is read into memory before the upload.
        val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
        // The part falls back to the name "file" and to octet-stream when the provider gives no
        // name or type.
        val file = MultipartBody.Part.createFormData("file", uri.lastPathSegment ?: "file",
            RequestBody.create(MediaType.parse(resolver.getType(uri) ?: "application/octet-stream"), bytes))
        val text = MediaType.parse("text/plain")
        roadMap.setLoading(true, OWNER)
        reply(roadMapViewModel.uploadAnswer(this, RequestBody.create(text, token), RequestBody.create(text, roadMap.questionPubId), file)) { response ->
            roadMap.setLoading(false, OWNER)
            // Without a URL, no answer is recorded. Loading is already off.
            if (response.url != null) chosen(response.url)
        }
    }

    /** A value picked in a dialog becomes the open row's answer and is sent as the user's answer. */
    private fun chosen(value: String) {
        // This requires the single row that askQuestion adds for dialog-type questions.
        answers[0].answer = value
        answers[0].isSelected = true
        roadMap.answered()
    }

    // ---- bubbles (RoadmapInterface.Message) ----

    override fun onDownloadCompleate(contentUrl: String?) {
        val file = File(contentUrl!!)
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(requireContext(), "com.ixrafen.ninisauser.roadmap", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.roadmap_no_viewer, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDownloadFail(message: String?) {
        Toast.makeText(requireContext(), R.string.roadmap_download_failed, Toast.LENGTH_SHORT).show()
    }

    override fun setItemHeight(height: Int) {
        roadMap.setItemHeight(height)
    }

    // an expanded feedback takes the answer panel's place until the list is scrolled down
    override fun hideButton() {
        roadMap.show()
    }

    override fun escapeStation(stationId: Int, levelId: Int, sectionId: Int) {
        // The outcome comes back through showFeedback or showToast.
        roadMapViewModel.escapeStation(this, token, userSequenceId, stationId, levelId)
    }

    // ---- messages and commands (RoadmapInterface.Toast) ----

    override fun showToast(message: String?, duration: Int?) {
        // the repository reports from its network callbacks, which may run off the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Toasts and the RoadMap view need the main thread, so the call is re-posted there.
            Handler(Looper.getMainLooper()).post { showToast(message, duration) }
            return
        }
        // Once the fragment is detached there is no context, and the message is dropped.
        val context = context ?: return
        when (message) {
            // a tap on an earlier bubble that answers a question: "-1" the user's own, "1" the roadmap's
            "-1", "1" -> editAnswer(duration!!)
            "pleaseRetry" -> {
                Toast.makeText(context, R.string.retry_error_message, Toast.LENGTH_LONG).show()
                // The stage is released, so the next tap retries it.
                stageDone()
            }
            else -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /** The station was skipped (escapeStation): it counts as walked up to its feedback. */
    override fun showFeedback() {
        // Like showToast, this may be called off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { showFeedback() }
            return
        }
        // The skipped station's open options go away. The survey stages are then marked as done up
        // to the station feedback.
        roadMap.clearAnswers()
        roadMap.setSurveyInfoShown(true, OWNER)
        roadMap.setSurveyStarted(true, OWNER)
        roadMap.setSurveyFinished(true, OWNER)
        roadMap.setSurveyFeedbackShown(true, OWNER)
        roadMap.setStationFeedbackShown(true, OWNER)
        nextStation()
    }

    // ---- editing an answer (RoadmapInterface.Dialog) ----

    /** Only answers of the survey still open can change; sent ones are on the server already. */
    private fun editAnswer(position: Int) {
        val message = roadMap.adapter.messageArrayList[position]
        // Only questions held in memory, which belong to the current survey, can match.
        val question = questions.firstOrNull { it.questionPubId.toString() == message.questionPubId }
        if (question == null || !prefs.getBoolean("isSurveyStarted", false) || prefs.getBoolean("isSurveyFinished", false)) {
            Toast.makeText(requireContext(), R.string.roadmap_answer_locked, Toast.LENGTH_SHORT).show()
            return
        }
        EditAnswerDialog(requireContext(), question, this, position, OWNER)
    }

    override fun toast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** EditAnswerDialog passes the text, the answer's key, its ids, whether it is a matrix row and the bubble's position. */
    override fun answered(answer: String?, answerText: String?, answers: ArrayList<String>?, isSingle: Boolean, numOfBoxes: Int,
                          onlyQuestion: Boolean, dateType: String?) {
        // The ids go in as a set, so duplicates are dropped.
        roadMap.putIntoHashMap(answerText, answers?.let { HashSet(it) }, isSingle)
        // Here numOfBoxes is the bubble's position. The bubble is updated in place and in Room.
        val message = roadMap.adapter.messageArrayList[numOfBoxes]
        message.text = answer
        roadMap.adapter.notifyItemChanged(numOfBoxes)
        roadMapViewModel.updateMessage(message)
    }
}
