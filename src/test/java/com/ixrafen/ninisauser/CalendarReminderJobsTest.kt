package com.ixrafen.ninisauser

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.icu.util.Calendar
import android.icu.util.ULocale
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.basemodules.Calendar.adapter.RemindersListAdapter
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.model.AlarmModel
import com.ixrafen.basemodules.reminder.adapter.RemindersAdapter
import com.ixrafen.basemodules.roadmap.VideoViewActivity
import com.google.firebase.messaging.RemoteMessage
import com.ixrafen.ninisauser.com.mizbanit.adviser.notifications.MyFcmService
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.data.ParseFireBase
import com.ixrafen.ninisauser.data.alarm.AlarmFactory
import com.ixrafen.ninisauser.data.alarm.SingleAlarm
import com.ixrafen.ninisauser.ui.activities.CalendarActivity
import com.ixrafen.ninisauser.ui.activities.ReminderActivity
import com.ixrafen.standin.StandInServer
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The calendar, the reminder list and the alarm notification. */
@RunWith(RobolectricTestRunner::class)
class CalendarReminderJobsTest {

    /**
     * Set anew in start for each test and stopped in stop.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use reads the Application of the running test and not one kept from an
     * earlier test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Persian calendar locale; the grid days, the header's first line and every expected trigger
     * time are computed in it.
     */
    private val persian = ULocale("fa_IR@calendar=persian")
    /**
     * Looked up on each use, because Jobs.stop drops NinisaDatabase.INSTANCE after every test.
     */
    private val dao get() = NinisaDatabase.getNinisaDb(context).alarmDao()
    // Room refuses the main thread, which runs the test
    private fun alarms() = dao.getAllAlarms().subscribeOn(Schedulers.io()).blockingGet()
    /**
     * The shadow's scheduledAlarms list holds what the app asked AlarmManager to schedule, and it
     * can fire one on demand.
     */
    private val alarmManager get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun start() {
        server = Jobs.startServer()
    }

    @After
    fun stop() {
        Jobs.stop(server)
    }

    /**
     * Millis for a Jalali date and wall-clock time in the default time zone. clear() zeroes the
     * seconds and milliseconds, so results compare exactly with trigger times. The month is taken
     * 1-based and stored 0-based: jalali(1403, 1, 1, 9, 0) sets month index 0.
     */
    private fun jalali(y: Int, m: Int, d: Int, hour: Int, minute: Int): Long {
        val c = Calendar.getInstance(persian)
        c.clear()
        c.set(y, m - 1, d, hour, minute)
        return c.timeInMillis
    }

    /** A reminder shown on the calendar, as MyFcmService stores a pushed one. */
    private fun onCalendar(code: Int, name: String, text: String, time: Long, image: String = "", thumb: String = "") =
        AlarmModel(0, name, text, image, thumb, time, -1, code, null, false, true, false, true)

    /** Main screen, then the toolbar button [id]; returns the activity it started. */
    private fun <T : Activity> fromToolbar(id: Int, type: Class<T>): T {
        // Logs in first; Jobs.login returns only once an ApiToken is stored.
        Jobs.login(context)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(id).performClick()
        // Robolectric starts nothing on a click, it only records the intent. That intent is
        // checked and then used to build the target activity with its extras.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Measures and lays out the whole window at 1080 x 2400 px, since no frames are drawn; grid
     * cells and list rows get their views only after this.
     */
    private fun layout(a: Activity) {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
    }

    /**
     * The grid's adapter items are day numbers, so the cell is found by matching the item; first
     * throws if the shown month has no such item. getChildAt(position) assumes the grid is not
     * scrolled, so that its first child is position 0.
     */
    private fun cell(grid: GridView, day: Int): TextView {
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == day }
        return grid.getChildAt(position).findViewById(R.id.DIL_txtText)
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so this tells which
     * background resource a view has without comparing pixels; a view with no background gives
     * false.
     */
    private fun marked(v: View, drawable: Int) =
        v.background?.constantState == ContextCompat.getDrawable(v.context, drawable)!!.constantState

    /**
     * Lays out again on every poll, because new adapter items get view holders only after a layout
     * pass; the !! fails if a row is still off screen.
     */
    private fun rows(a: Activity, list: RecyclerView, n: Int): List<View> {
        Jobs.waitUntil { layout(a); list.adapter?.itemCount == n }
        layout(a)
        return (0 until n).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun calendarMarksTodayAndReminderDaysAndListsTheTappedDay() {
        val now = Calendar.getInstance(persian)
        val y = now.get(Calendar.YEAR)
        val m = now.get(Calendar.MONTH) + 1
        val today = now.get(Calendar.DAY_OF_MONTH)
        // The reminder day must not be today, since today's cell carries the red circle and a
        // reminder day the white one: today 10 gives day 12, any other today gives day 10.
        val day = if (today == 10) 12 else 10
        // The next month, rolling month 12 into month 1 of the next year: y=1403, m=12 gives
        // (1404, 1).
        val (ny, nm) = if (m == 12) y + 1 to 1 else y to m + 1
        // the vaccine reminder comes as a push, as the host hands it to the app's FCM service
        Robolectric.buildService(MyFcmService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("fcm@gcm.googleapis.com").setData(mapOf("type" to "ques-notify",
                "items" to "[30,10,$day,$m,$y,0,0,0,0,0,0]", "title" to "نوبت واکسن",
                "message" to "جزئیات در https://ninisa.example/vaccine")).build())
        // Polls until the push handling has scheduled exactly one alarm.
        Jobs.waitUntil { alarmManager.scheduledAlarms.size == 1 }
        // The pushed items must yield 10:30 on that Jalali day, matched to the exact trigger time.
        assertEquals(jalali(y, m, day, 10, 30), alarmManager.scheduledAlarms.single().triggerAtTime)
        // Adds two more reminders on the same day, one with a video and one forced with a picture,
        // plus one on day 5 of next month for the month switch below.
        dao.insert(listOf(
            onCalendar(2, "ورزش کودک", "ویدیوی حرکت‌ها", jalali(y, m, day, 18, 0), "https://ninisa.example/move.mp4", "https://ninisa.example/move.jpg"),
            onCalendar(3, "چکاپ", "چکاپ ماه بعد", jalali(ny, nm, 5, 9, 0)),
            // a forced reminder with a picture
            AlarmModel(0, "نمودار رشد", "نمودار این ماه", "https://ninisa.example/chart.jpg", "", jalali(y, m, day, 20, 0), -1, 4, null, false, true, true, true)))
            .subscribeOn(Schedulers.io()).blockingAwait()

        val cal = fromToolbar(R.id.imb_toolbar_calendar, CalendarActivity::class.java)
        val grid = cal.findViewById<GridView>(R.id.CMV_grdMonthList)
        // Polls because the white mark appears only once the reminders have loaded.
        Jobs.waitUntil { layout(cal); marked(cell(grid, day), R.drawable.background_circle_white) }
        // Today's cell has the red circle; because day differs from today, the two marks never
        // share a cell.
        assertTrue(marked(cell(grid, today), R.drawable.background_circle_red))

        // Tapping the day lists its reminders under a header with its three dates
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == day }
        // Calls the grid's item-click listener as a tap would, with the cell view and its
        // position.
        grid.performItemClick(grid.getChildAt(position), position, position.toLong())
        val list = cal.findViewById<RecyclerView>(R.id.rcv_calendar_reminders)
        // Four rows: a header for the tapped day plus its three reminders; the next month's
        // check-up is not listed.
        val rows = rows(cal, list, 4)
        // The header's name text has three lines: the Jalali date, the Gregorian date and a third
        // line ending in a number.
        val header = rows[0].findViewById<TextView>(R.id.RIL_txtName).text.toString().split("\n")
        val gregorian = java.util.Calendar.getInstance().apply { timeInMillis = jalali(y, m, day, 10, 30) }
        // Only the ends are checked, the day number first and the year last; the month name
        // between them is left alone.
        assertTrue(header[0].startsWith("$day ") && header[0].endsWith(" $y"))
        assertTrue(header[1].startsWith("${gregorian.get(java.util.Calendar.DAY_OF_MONTH)} ")
                && header[1].endsWith(" ${gregorian.get(java.util.Calendar.YEAR)}"))
        // The third line's last word must be a number within 1440..1470.
        assertTrue(header[2].substringAfterLast(' ').toInt() in 1440..1470)
        // Reminder rows keyed by their header text, so the checks do not depend on row order.
        val texts = rows.drop(1).associateBy { it.findViewById<TextView>(R.id.RIL_txtHeader).text.toString() }
        val vaccine = texts.getValue("نوبت واکسن")
        assertEquals("10:30", vaccine.findViewById<TextView>(R.id.RIL_txtTime).text.toString())
        // The address inside the pushed message is turned into a link span whose url is exactly
        // that address.
        val explain = vaccine.findViewById<TextView>(R.id.RIL_txtExplain).text as Spanned
        assertEquals("https://ninisa.example/vaccine",
            explain.getSpans(0, explain.length, URLSpan::class.java).single().url)
        // A reminder with no image hides its thumbnail view.
        assertEquals(View.GONE, vaccine.findViewById<View>(R.id.RIL_imgNotif).visibility)
        // The video's thumbnail plays it
        texts.getValue("ورزش کودک").findViewById<View>(R.id.RIL_imgNotif).performClick()
        // Tapping the video reminder's thumbnail starts VideoViewActivity with the video URL in
        // the url extra.
        val video = shadowOf(cal).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, video.component!!.className)
        assertEquals("https://ninisa.example/move.mp4", video.getStringExtra("url"))
        // a row held for reuse, moved from the video to the forced picture, reacts to neither tap;
        // moved on to the header it shows no time
        val reminders = list.adapter as RemindersListAdapter
        // A holder made outside the list stands in for one the list reuses; after it is bound to
        // the video row and then the forced-picture row, neither tap may start an activity or show
        // a toast.
        val recycled = reminders.onCreateViewHolder(list, 0)
        val toasts = ShadowToast.shownToastCount()
        for (name in listOf("ورزش کودک", "نمودار رشد"))
            // Adapter positions are one past the list index, because position 0 is the header.
            reminders.onBindViewHolder(recycled, 1 + reminders.reminderList.indexOfFirst { it.name == name })
        recycled.itemView.findViewById<View>(R.id.RIL_imgNotif).performClick()
        recycled.itemView.findViewById<View>(R.id.rll_calendar_parent).performClick()
        assertNull(shadowOf(cal).nextStartedActivity)
        // The toast count is unchanged from before the binds.
        assertEquals(toasts, ShadowToast.shownToastCount())
        reminders.onBindViewHolder(recycled, 0)
        // Rebound to the header, the holder's time text is empty and does not keep the last
        // reminder's time.
        assertEquals("", recycled.itemView.findViewById<TextView>(R.id.RIL_txtTime).text.toString())

        // Next month marks its own reminder day; back again shows this month
        cal.findViewById<View>(R.id.CMV_imbNextMonth).performClick()
        // Day 5 of next month holds the check-up, so it gets the white mark; cell() now searches
        // the next month's grid.
        Jobs.waitUntil { layout(cal); marked(cell(grid, 5), R.drawable.background_circle_white) }
        cal.findViewById<View>(R.id.CMV_imbPrevMonth).performClick()
        Jobs.waitUntil { layout(cal); marked(cell(grid, day), R.drawable.background_circle_white) }
    }

    @Test
    fun todayIsMarkedOnlyInItsOwnYear() {
        // Opened directly, with no login or reminders, because only today's red mark is checked.
        val cal = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        val grid = cal.findViewById<GridView>(R.id.CMV_grdMonthList)
        val today = Calendar.getInstance(persian).get(Calendar.DAY_OF_MONTH)
        layout(cal)
        assertTrue(marked(cell(grid, today), R.drawable.background_circle_red))
        // Twelve steps forward show the same Jalali month a year later, where the same day number
        // must not be red.
        repeat(12) { cal.findViewById<View>(R.id.CMV_imbNextMonth).performClick() }
        layout(cal)
        assertFalse(marked(cell(grid, today), R.drawable.background_circle_red))
    }

    /**
     * Null while row 0 has no view holder yet, so the title can be polled.
     */
    private fun title(list: RecyclerView) =
        list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.txv_reminderItemTitle)?.text?.toString()

    @Test
    fun remindersAreAddedEditedAndSwitchedOff() {
        val screen = fromToolbar(R.id.imb_toolbar_bell, ReminderActivity::class.java)
        screen.findViewById<View>(R.id.btn_reminder_add).performClick()
        // The add button shows an AlertDialog; the latest dialog shown is the one to fill in.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edt_reminder_title)!!.setText("داروی کودک")
        dialog.findViewById<EditText>(R.id.edt_reminder_description)!!.setText("قطره آهن")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val list = screen.findViewById<RecyclerView>(R.id.rcv_reminder)
        var row = rows(screen, list, 1)[0]
        assertEquals("داروی کودک", row.findViewById<TextView>(R.id.txv_reminderItemTitle).text.toString())
        assertTrue(row.findViewById<Switch>(R.id.switch_reminderItem).isChecked)
        val stored = alarms().single()
        assertEquals("قطره آهن", stored.description)
        // A single alarm at the stored time; an interval of 0 marks a one-time alarm.
        var alarm = alarmManager.scheduledAlarms.single()
        assertEquals(stored.alarmTime, alarm.triggerAtTime)
        assertEquals(0L, alarm.interval)

        // Editing the row makes it repeat daily under a new name; its alarm is replaced
        row.findViewById<View>(R.id.lil_reminderItem).performClick()
        // Tapping the row reopens the dialog, filled with the stored title.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("داروی کودک", dialog.findViewById<EditText>(R.id.edt_reminder_title)!!.text.toString())
        dialog.findViewById<EditText>(R.id.edt_reminder_title)!!.setText("داروی شب")
        dialog.findViewById<CheckBox>(R.id.chb_reminder_interval)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls the database and then the list separately; each must show the edit.
        Jobs.waitUntil { alarms().single().isInterval }
        Jobs.waitUntil { layout(screen); title(list) == "داروی شب" }
        row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Still a single alarm after the edit, now repeating every INTERVAL_DAY.
        alarm = alarmManager.scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)

        // Off cancels the alarm and keeps the row
        row.findViewById<Switch>(R.id.switch_reminderItem).performClick()
        // Switching off marks the stored reminder inactive and leaves no alarm scheduled, while
        // the row stays in the list.
        Jobs.waitUntil { !alarms().single().isActive }
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
        assertEquals(1, list.adapter!!.itemCount)

        // a row held for reuse, moved between the off reminder and a new one that is on, changes neither
        screen.findViewById<View>(R.id.btn_reminder_add).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edt_reminder_title)!!.setText("ورزش صبح")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rows(screen, list, 2)
        val adapter = list.adapter as RemindersAdapter
        val recycled = adapter.onCreateViewHolder(list, 0)
        // Binds the spare holder to positions 0, 1 and 0 in turn, as a list reusing it would while
        // scrolling. Binding alone must neither flip a stored on/off state nor add or remove an
        // alarm.
        for (position in listOf(0, 1, 0)) adapter.onBindViewHolder(recycled, position)
        // Sorted by id: the switched-off reminder stays off and the new one stays on, with one
        // alarm left.
        assertEquals(listOf(false, true), alarms().sortedBy { it.id }.map { it.isActive })
        assertEquals(1, alarmManager.scheduledAlarms.size)
    }

    @Test
    fun firedAlarmNotifiesAndASingleOneTurnsOff() {
        val model = AlarmModel(0, "آب دادن گلدان", "با کودک گلدان را آب بدهید", "", "",
            System.currentTimeMillis() + 60_000, -1, 7, null, false, false, false, true)
        // Stored before scheduling; firing must then mark this row inactive.
        dao.insert(model).subscribeOn(Schedulers.io()).blockingAwait()
        // Builds the alarm from SingleAlarm's class name and 7, the model's code; the !! fails the
        // test on null.
        val alarm = AlarmFactory.getAlarm(context, SingleAlarm::class.java.name, 7)!!
        alarm.setAlarmModel(model)
        alarm.create()

        // Delivers the scheduled alarm now instead of at its trigger time.
        alarmManager.fireAlarm(alarmManager.scheduledAlarms.single())
        Jobs.waitUntil { !alarms().single().isActive }
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        // The notification goes to the channel AppController creates, with the reminder's name as
        // title and its description as text.
        assertEquals("reminder", notification.channelId)
        assertEquals("آب دادن گلدان", shadowOf(notification).contentTitle.toString())
        assertEquals("با کودک گلدان را آب بدهید", shadowOf(notification).contentText.toString())
    }

    /** Pushed reminders a number of days ahead never land on month 13 or day 31. */
    @Test
    fun daysAheadStayInsideTheYear() {
        // Offsets 0 to 400 days run past a full year, so month and year rollovers are crossed
        // whatever the current date.
        for (daysTo in 0..400) {
            // Only the last item, the days ahead, varies; the others stay fixed.
            val items = JSONArray(listOf(30, 9, 0, 0, 0, 0, 0, 0, 0, 0, daysTo))
            val date = ParseFireBase().getQuesNotify(JSONObject().put("items", items), "متن", "عنوان").date.split("/")
            // The date splits on '/', with the month second and the day third; on failure the
            // message shows the whole date.
            assertTrue(date.joinToString("/"), date[1].toInt() in 1..12 && date[2].toInt() in 1..30)
        }
    }
}
