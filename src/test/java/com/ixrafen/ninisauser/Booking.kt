package com.ixrafen.ninisauser

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.standin.StandInServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Meetings booked through the app's ApiService, and the my-meetings screens driven as a user does. */
object Booking {

    /**
     * The stored Int is sent as text. When no login stored one, the default number is sent.
     */
    fun oauth(context: Context) = "" + context.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("Oauth", 894)

    /** Adds credit as the wallet does: a payment the bank then confirms. */
    fun topUp(context: Context, server: StandInServer, amount: Int) {
        // Set by the Volley callback on the main looper, so it stays null until the payment
        // address arrives.
        var url: String? = null
        ApiService(context).getPaymentUrl(oauth(context), "fa", "$amount", object : ApiService.OnPaymentUrlReceived {
            override fun onReceived(status: String, u: String?) { url = u }
            override fun onError(error: VolleyError) {}
        })
        Jobs.waitUntil { url != null }
        // The payment is confirmed for MOBILE's account, whichever user the context holds.
        server.markPaid(Jobs.MOBILE)
    }

    /** Books a meeting as the reservation screen sends it; [at] null books a 48-hour text advice (type 8). */
    fun reserve(context: Context, adviser: Int, category: Int, type: Int, price: Int, at: LocalDateTime? = null, minutes: Int = 15,
                subject: String = "موضوع") {
        var status: String? = null
        // A text advice still carries today's date.
        val date = (at ?: LocalDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        // 2880 minutes is the 48 hours. A timed meeting sends its clock time instead.
        val time = at?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: "2880"
        // A text advice sends the length as the word "null", not as a number.
        ApiService(context).adviceRequest(oauth(context), category, adviser, subject, date, time,
            if (at == null) "null" else "$minutes", type, price, "fa", object : ApiService.OnAdviceSet {
                override fun onReceived(s: String, message: String) { status = s }
                override fun onError(error: VolleyError) {}
            })
        // An error reply never sets status, so a failed request ends in the wait's timeout.
        Jobs.waitUntil { status != null }
        assertEquals("success", status)
    }

    /** The main screen opened from the More sheet's "my advices" item. */
    fun openMyAdvices(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("origin", "myAdvices")).setup().get()

    fun current(a: MainActivity): Fragment {
        // Transactions queued from the origin extra must run first, or currentFragment may still
        // be the previous one.
        a.supportFragmentManager.executePendingTransactions()
        return a.currentFragment
    }

    /** Lays the window out at a phone's size (360 x 640 dp; the density here is 1), as a frame would. */
    fun layout(a: MainActivity) {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 360, 640)
    }

    /** The rows of a list once it holds [n] (laid out, so each has its view). */
    fun rows(a: MainActivity, list: RecyclerView, n: Int): List<View> {
        // Laid out on every turn, because rows only get view holders once they are laid out.
        Jobs.waitUntil { layout(a); (list.adapter?.itemCount ?: 0) == n }
        layout(a)
        // Every row must fit in the 640 height, or its holder is null and this throws.
        return (0 until n).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The user scrolls the screen to its end; the next frame reports the scroll to the listeners. */
    fun scrollToEnd(a: MainActivity, scroll: NestedScrollView) {
        layout(a)
        // The child's height is past the largest scroll, and NestedScrollView clamps it to the
        // end.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        // what ViewRootImpl's next draw does after a scroll (no frames are drawn here)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
            .apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
    }
}
