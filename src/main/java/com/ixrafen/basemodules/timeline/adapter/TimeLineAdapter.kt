/*
 * Shows a timeline in a RecyclerView that mixes date header rows and entry rows, chosen per item
 * by TimeLine.isDate. submitList replaces the whole backing list and redraws everything.
 * getItemViewType maps each item to 0 for a header or 1 for an entry, and onCreateViewHolder and
 * onBindViewHolder switch on that same number to inflate and fill the matching layout. Header text
 * goes through getValidateDate, which swaps today's and yesterday's date strings for localized
 * labels.
 */
package com.ixrafen.basemodules.timeline.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.TimeLine
import com.ixrafen.basemodules.util.TimeUtil

class TimeLineAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by every adapter method; assigning or editing it directly sends no change
     * notification, unlike submitList.
     */
    var dataList: ArrayList<TimeLine> = ArrayList()

    class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txvItemName = itemView.findViewById<AppCompatTextView>(R.id.txv_timeline_itemName)
        val txvItemCategory = itemView.findViewById<AppCompatTextView>(R.id.txv_timeline_itemCategory)
        val txvItemTime = itemView.findViewById<AppCompatTextView>(R.id.txv_timeline_itemTime)
        val frlTimelineDateContainer =
            itemView.findViewById<FrameLayout>(R.id.frl_timeline_dateContainer)
        val frlTimelineBottomContainer =
            itemView.findViewById<FrameLayout>(R.id.frl_timeline_bottomContainer)
        val dividerTimelineTopLine = itemView.findViewById<View>(R.id.divider_timeline_topLine)

    }

    /**
     * Holds the views of a date header row; only the top divider's visibility is changed when
     * binding.
     */
    class TimeLineViewHolderDate(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txvTimelineSectionDate = itemView.findViewById<AppCompatTextView>(R.id.txv_timeline_sectionDate)
        val dividerTimelineTopLine2 = itemView.findViewById<View>(R.id.divider_timeline_topLine2)
        val dividerTimelineBottomLine2 = itemView.findViewById<View>(R.id.divider_timeline_bottomLine2)

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<TimeLine>) {
        // Items are copied into dataList, so later changes to the caller's list do not reach the
        // adapter until it is submitted again.
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> TimeLineViewHolderDate(
                LayoutInflater.from(context).inflate(R.layout.item_timeline_date, parent, false)
            )
            else -> TimeLineViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_timeline, parent, false)
            )
        }
    }

    /**
     * Header rows are 0 and entry rows are 1, and these numbers must match the branches in
     * onCreateViewHolder and onBindViewHolder. An out-of-range position is caught and falls
     * through to 0.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            if (dataList[position].isDate) {
                return 0
            } else
                return 1
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return 0
    }

    override fun onBindViewHolder(rholder: RecyclerView.ViewHolder, position: Int) {
        try {

            when (this.getItemViewType(position)) {
                0 -> rholder.let {
                    it as TimeLineViewHolderDate
                    // Only the first row hides the line above it. The else branch sets it back to
                    // VISIBLE because holders are recycled between positions.
                    if (position == 0) {
                        it.dividerTimelineTopLine2.visibility = View.INVISIBLE
                        // A null date throws here; the outer catch prints it and the rest of the
                        // bind is skipped.
                        it.txvTimelineSectionDate.text = getValidateDate(dataList[it.adapterPosition].date!!)
                    } else {
                        it.dividerTimelineTopLine2.visibility = View.VISIBLE
                        it.txvTimelineSectionDate.text = getValidateDate(dataList[it.adapterPosition].date!!)
                    }
                }
                1 -> rholder.let {
                    it as TimeLineViewHolder
                    // Same rule as for header rows: only position 0 hides the top divider.
                    if (position != 0) {
                        it.dividerTimelineTopLine.visibility = View.VISIBLE
                    } else {
                        it.dividerTimelineTopLine.visibility = View.INVISIBLE
                    }
                    it.txvItemTime.text = dataList[it.adapterPosition].time
                    it.txvItemCategory.text = dataList[it.adapterPosition].category
                    it.txvItemName.text = dataList[it.adapterPosition].title
                }
            }

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Compares the date string exactly against TimeUtil's today and yesterday strings, so a stored
     * date gets a label only when it is written in the same form those return. Any other value,
     * including a near match, is shown as given.
     */
    fun getValidateDate(date: String): String {
        if (date == getToday()) {
            return context.getString(R.string.toDay)
        } else if (date == getYesterday()) {
            return context.getString(R.string.yesterday)
        } else
            return date
    }


    private fun getToday(): String {
        return TimeUtil().getToday()

    }

    private fun getYesterday(): String {
        return TimeUtil().getYesterday()

    }

}
