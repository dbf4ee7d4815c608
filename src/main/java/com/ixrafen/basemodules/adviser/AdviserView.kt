/*
 * Lists advisers in a vertical RecyclerView, with a separate frame that shows a caller-supplied
 * view when the list is empty. generateAdapter must run first: it stores the list, builds the
 * AdviserAdapter over that same ArrayList and attaches it. addItem then appends to the shared list
 * and refreshes the adapter, and it throws if no list has been stored yet.
 */
package com.ixrafen.basemodules.adviser

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.adviser.adapter.AdviserAdapter
import com.ixrafen.basemodules.data.model.Adviser

class AdviserView : LinearLayout {
    /**
     * This is the same ArrayList object that was passed to generateAdapter and to the adapter, not
     * a copy, so additions made here also change the caller's list.
     */
    var adviserList: ArrayList<Adviser>? = null
    var adviserAdapter: AdviserAdapter? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.adviser, this)
        initRecyclerView()
    }


    private fun initRecyclerView() {
        // Fixed size tells RecyclerView that adapter changes don't alter its own size, and up to
        // 20 off-screen rows are kept bound.
        findViewById<RecyclerView>(R.id.rcv_adviser).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rcv_adviser).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_adviser).setItemViewCacheSize(20)
    }


    fun generateAdapter(
        adviserList: ArrayList<Adviser>,
        onItemClickListener: AdviserInterface.OnItemClickListener?,
        onMoreClickListener: AdviserInterface.OnMoreClickListener?,
        view: View
    ) {
        this.adviserList = adviserList
        // An empty list shows the given view in place of the list, as TimeLineView does
        findViewById<FrameLayout>(R.id.frl_adviser_empty).removeAllViews()
        if (adviserList.isEmpty())
            findViewById<FrameLayout>(R.id.frl_adviser_empty).addView(view)
        // An empty list gets an adapter too, so addItem can show what it adds.
        adviserAdapter = AdviserAdapter(
            context,
            adviserList,
            onItemClickListener,
            onMoreClickListener
        )
        findViewById<RecyclerView>(R.id.rcv_adviser).adapter = adviserAdapter
        if (adviserList.isNotEmpty()) {
            Log.e("status",adviserList[0].childList?.firstOrNull()?.name.toString())
        }
    }

    fun addItem(adviser: Adviser){
        if(adviserList==null)
            throw NullPointerException("AdviserList most not be null, at first generate adapter with generateAdapter() method")
        else{
            adviserList=adviserList?.apply {
                this.add(adviser)
            }
            // The list is no longer empty, so its placeholder goes
            findViewById<FrameLayout>(R.id.frl_adviser_empty).removeAllViews()
            // notifyDataSetChanged rebinds every row, not just the new last one.
            adviserAdapter!!.notifyDataSetChanged()
        }


    }

}
