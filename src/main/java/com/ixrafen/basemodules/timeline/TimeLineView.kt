/*
 * Builds a vertical timeline list by inflating the timeline layout, setting up its RecyclerView
 * and creating a TimeLineAdapter. The adapter is not attached to the RecyclerView until
 * generateAdapter is called, so the list stays blank until then. submitList passes rows to that
 * adapter and also adds or clears a placeholder view in frl_timeline_empty.
 */
package com.ixrafen.basemodules.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.TimeLine
import com.ixrafen.basemodules.timeline.adapter.TimeLineAdapter

class TimeLineView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {
    var timeLineAdapter: TimeLineAdapter? = null

    init {
            inflate(context, R.layout.timeline, this)
            initRecyclerView()
            timeLineAdapter = TimeLineAdapter(context)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rcv_timeline).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rcv_timeline).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL , false)
        // Keeps up to 50 off-screen rows bound, so scrolling back to them skips rebinding.
        findViewById<RecyclerView>(R.id.rcv_timeline).setItemViewCacheSize(50)
        (findViewById<RecyclerView>(R.id.rcv_timeline).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    fun generateAdapter() {
        findViewById<RecyclerView>(R.id.rcv_timeline).adapter = timeLineAdapter
    }

    /**
     * An empty list shows view as a placeholder unless the "hideTimeline" preference is set; the
     * list is submitted to the adapter either way, so earlier rows go.
     */
    fun submitList(list: List<TimeLine>, view: View) {
        val pref = context.getSharedPreferences("main", Context.MODE_PRIVATE)
        val hideTimeline = pref.getBoolean("hideTimeline", false)
        if (list.isEmpty() && !hideTimeline){
            try {
            Log.e("View", "add view called")
            // addView throws if view already has a parent, for example when the same view is
            // passed on two empty submits; that is caught and only logged.
            findViewById<FrameLayout>(R.id.frl_timeline_empty).addView(view)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            timeLineAdapter?.submitList(list)
        } else{
            try {
                // A non-empty list, or the hide flag being set, clears any placeholder.
                findViewById<FrameLayout>(R.id.frl_timeline_empty).removeAllViews()

            } catch (e: Throwable) {
                e.printStackTrace()
            }
            timeLineAdapter?.submitList(list)
        }
    }
}
