/*
 * Exercises base-module library pieces under Robolectric, each through its public calls: a form
 * builder, an adviser list view, a card layout drawn into a bitmap, an awards adapter switched
 * from grid to list, a status-shape drawable factory, and helpers for Persian dates, times and
 * text splitting. Every test builds its own objects from one themed context. The layout helper
 * measures and lays a view out at 1080×1920, so RecyclerViews create view holders that the
 * assertions can then read. isInside checks nesting by walking up parents, so the exact wrapping
 * depth of a view does not matter.
 */
package com.ixrafen.ninisauser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.icu.util.Calendar
import android.icu.util.ULocale
import android.os.SystemClock
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.basemodules.Calendar.DateSpliter
import com.ixrafen.basemodules.DrawableFactory
import com.ixrafen.basemodules.adviser.AdviserInterface
import com.ixrafen.basemodules.adviser.AdviserView
import com.ixrafen.basemodules.authentication.BoxContainer
import com.ixrafen.basemodules.authentication.ButtonContainer
import com.ixrafen.basemodules.authentication.FormMaker
import com.ixrafen.basemodules.awards.AwardsInterface
import com.ixrafen.basemodules.awards.adapter.AwardsAdapter
import com.ixrafen.basemodules.awards.model.Awards
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.roadmap.WidgetLinearLayout
import com.ixrafen.basemodules.util.ConverterUtlis
import com.ixrafen.basemodules.util.SplitString
import com.ixrafen.basemodules.util.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The library pieces nothing in the app calls yet, each once through its public calls. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    /**
     * Wraps the application context in the app theme, so AppCompat views created by the library
     * pieces can resolve their themed attributes.
     */
    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Context>(), R.style.AppTheme)

    /**
     * A RecyclerView only creates and binds holders during layout. Until this runs,
     * findViewHolderForAdapterPosition returns null and the !! in the tests throws.
     */
    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun formMakerBuildsAForm() {
        val form = FormMaker(context)
        // Of this call's arguments, only the field's placement is checked below: it must end up
        // nested inside the first child of the list, a BoxContainer.
        val mobile = form.addEditText("شماره موبایل", null, null, null, null, null, null, false, InputType.TYPE_CLASS_PHONE, null, true)
        val icon = ContextCompat.getDrawable(context, R.drawable.person)!!
        val title = form.addTextView("ورود به حساب", null, null, null, icon, true, null, true)
        val box = BoxContainer(context)
        box.addTextView(AppCompatTextView(context).apply { text = "رمز را فراموش کرده‌ام" }, null)
        form.addBoxContainer(box, true)
        val enter = form.addButton("ورود", null, false, false)
        // Afterwards the view found by id img_logo is expected to be GONE.
        form.hideLogo(0.2f)

        // The field sits in a box, the title alone, then the added box; the button is boxed at the bottom
        val list = form.lil_listContainer!!
        // Exactly three children: the boxed field, the bare title and the added box. The button
        // goes to lil_bottomContainer and not to this list.
        assertEquals(3, list.childCount)
        assertTrue(list.getChildAt(0) is BoxContainer && isInside(mobile, list.getChildAt(0)))
        assertEquals(title, list.getChildAt(1))
        assertEquals(box, list.getChildAt(2))
        val bottom = form.lil_bottomContainer!!.getChildAt(0)
        assertTrue(bottom is ButtonContainer && isInside(enter, bottom))
        assertEquals(View.GONE, form.findViewById<View>(R.id.img_logo).visibility)
        // the default text size is the dimension's pixels; an unboxed icon is drawn at its own size
        assertEquals(context.resources.getDimension(R.dimen.text_size_default_f), title.textSize, 0.01f)
        // compoundDrawables[2] is the right-hand drawable. Its bounds width equals the intrinsic
        // width only if the icon was given its own size.
        assertEquals(icon.intrinsicWidth, title.compoundDrawables[2].bounds.width())
    }

    @Test
    fun adviserViewTakesEmptyListsAndReportsMoreTaps() {
        // Set only when the listener is reached, so a tap that never arrives leaves it null and
        // the last assertion fails.
        var more: Adviser? = null
        val listener = object : AdviserInterface.OnMoreClickListener {
            override fun onMoreClick(itemView: View, adviser: Adviser) {
                more = adviser
            }
        }
        val view = AdviserView(context)
        // a category without advisers, then an empty list that a later category fills
        view.generateAdapter(arrayListOf(Adviser().apply { childList = arrayListOf() }), null, listener, View(context))
        view.generateAdapter(arrayListOf(), null, listener, View(context))
        // The list was left empty by the previous call, so this category becomes adapter position
        // 0, whose more button is tapped below.
        view.addItem(Adviser().apply { categoryParent = "گفتاردرمانی"; childList = arrayListOf() })
        layout(view)
        // This only works after layout(view) has created the holder for position 0.
        view.findViewById<RecyclerView>(R.id.rcv_adviser).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.imb_moreAdviser).performClick()
        assertEquals("گفتاردرمانی", more?.categoryParent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun widgetCardIsDrawnWhereItIsLaidOut() {
        val card = WidgetLinearLayout(context)
        // Bounds (100,100)-(300,300) give a 200×200 view. draw() paints in the view's own
        // coordinates, so the 200×200 bitmap covers the whole card, and (30,100) falls inside it.
        card.layout(100, 100, 300, 300)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        assertEquals(Color.WHITE, bitmap.getPixel(30, 100))
    }

    /**
     * Compares ancestors by identity all the way to the root, so any ancestor counts. A view with
     * no parent yields false.
     */
    private fun isInside(v: View, container: View): Boolean {
        var p = v.parent
        while (p != null) {
            if (p === container) return true
            p = p.parent
        }
        return false
    }

    @Test
    fun awardsShowAsGridAndListAndReportTaps() {
        var taps = 0
        val awards = arrayListOf(
            Awards.Builder().name("کتاب‌خوان").descriptions("ده کتاب خوانده شد").iconUrl("android.resource://com.ixrafen.ninisauser/drawable/person").build(),
            Awards.Builder().name("ورزشکار").descriptions("یک هفته ورزش").iconUrl("android.resource://com.ixrafen.ninisauser/drawable/person").build())
        val adapter = AwardsAdapter(context, awards, object : AwardsInterface.onItemClickListener {
            override fun onClick() {
                taps++
            }
        })
        val list = RecyclerView(context)
        // A two-column grid holds both awards in one row, so both holders exist after one layout.
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        layout(list)
        // Grid items are inflated from a layout without txv_awards_name, so the lookup returns
        // null.
        assertEquals(null, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txv_awards_name))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, taps)

        // The test itself notifies and lays out again, so the holders are rebound with the linear
        // row layout before being read.
        adapter.convertListType(Awards.TYPE_LINEAR)
        adapter.notifyDataSetChanged()
        layout(list)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("ورزشکار", row.findViewById<TextView>(R.id.txv_awards_name).text.toString())
        assertEquals("یک هفته ورزش", row.findViewById<TextView>(R.id.txv_awards_descriptions).text.toString())
    }

    @Test
    fun drawableFactoryRoundsTheStatusShape() {
        val read = DrawableFactory(context).createNotificationStatusShape(true) as GradientDrawable
        // The expected radius is 8dp converted to pixels by the same helper the factory can use,
        // so the value follows the configured density.
        assertEquals(ConverterUtlis.dpToPx(8f), read.cornerRadius, 0.01f)
        assertEquals(ContextCompat.getColor(context, R.color.color_status_read), read.color!!.defaultColor)
    }

    @Test
    fun datesAndTextsAreSplit() {
        // Nowruz 2024 was 1 Farvardin 1403
        val spliter = DateSpliter("2024-03-20 09:05")
        // Neither the date nor the time is zero-padded: month 1 gives "1" and minute 05 gives "5".
        assertEquals("1403/1/1", spliter.date)
        assertEquals("9:5", spliter.time)

        // Sets the shadowed SystemClock to the host wall clock before "yesterday" is computed, so
        // both clocks agree on the current day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // The ICU keyword selects the Persian calendar. MONTH is zero-based, hence the +1 below.
        val yesterday = Calendar.getInstance(ULocale("fa_IR@calendar=persian"))
        yesterday.add(Calendar.DAY_OF_MONTH, -1)
        // Locale.US keeps the digits ASCII, since a Persian locale would format %d with Persian
        // digits. Month and day are padded to two digits.
        assertEquals(String.format(java.util.Locale.US, "%d/%02d/%02d", yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
            yesterday.get(Calendar.DAY_OF_MONTH)), TimeUtil().getYesterday())
        // editDate pads single-digit parts: 7 becomes 07 and 5 becomes 05.
        assertEquals("1402/07/05", TimeUtil().editDate("1402/7/5"))

        // Five words split two at a time give three chunks. Each chunk after the first keeps its
        // leading space, and the last holds a single word.
        assertEquals(listOf("یک دو", " سه چهار", " پنج"), SplitString("یک دو سه چهار پنج").split(2))
    }
}
