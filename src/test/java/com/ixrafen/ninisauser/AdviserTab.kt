package com.ixrafen.ninisauser

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import org.robolectric.Robolectric

/** The main screen's adviser tab, driven as a user does (shared by the adviser job tests). */
object AdviserTab {

    /** Logs the data file's user in and opens the main screen, which starts on the adviser tab. */
    fun open(): MainActivity {
        // Logs in first, so the main screen starts as a signed-in user.
        Jobs.login(ApplicationProvider.getApplicationContext<Context>())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Taps the adviser tab of the bottom bar. */
    fun tapTab(a: MainActivity) {
        // Setting the selected item runs the same listener as a tap.
        a.findViewById<BottomNavigationView>(R.id.bnv_main).selectedItemId = R.id.menu_adviser
    }

    fun current(a: MainActivity): Fragment {
        // Runs pending transactions first, so currentFragment is the screen just swapped in.
        a.supportFragmentManager.executePendingTransactions()
        return a.currentFragment
    }

    /** Lays the window out at phone size, as a frame would. */
    fun layout(a: MainActivity) {
        // Robolectric lays nothing out on its own; lists create no rows until they are measured
        // and laid out.
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** The shown rows of a list once it holds at least [n]. */
    fun rows(a: MainActivity, list: RecyclerView, n: Int = 1): List<View> {
        // Lays out on every poll, since new items are bound only by a layout pass.
        Jobs.waitUntil { layout(a); (list.adapter?.itemCount ?: 0) >= n }
        layout(a)
        // Rows outside the 1920-pixel height have no holder and are left out, so the result can be
        // shorter than the item count.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    /**
     * Unlike the tap in the account tests, this does not idle the looper.
     */
    fun tap(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
    }
}
