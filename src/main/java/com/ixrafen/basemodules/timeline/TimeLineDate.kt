/*
 * Acts as a timeline date cell: it inflates item_timeline_date into itself. The caller can then
 * set the date text and hide or show the date or either connector line.
 */
package com.ixrafen.basemodules.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.ixrafen.basemodules.R

class TimeLineDate @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {
    init {
        inflate(context, R.layout.item_timeline_date, this)
    }

     fun setDate (date : String){
        findViewById<AppCompatTextView>(R.id.txv_timeline_sectionDate).text = date
    }
     /**
      * Passing true makes the date INVISIBLE rather than GONE, so its space stays and the row's
      * layout doesn't shift; passing false shows it again.
      */
     fun hideDate (state: Boolean){
        if (state)
        findViewById<View>(R.id.txv_timeline_sectionDate).visibility = View.INVISIBLE
        else
            findViewById<View>(R.id.txv_timeline_sectionDate).visibility = View.VISIBLE
    }
     /**
      * Uses the same true/false rule as hideDate for the line above the date; hideBottomLine does
      * the same for the line below.
      */
     fun hideTopLine (state: Boolean) {
         if (state)
             findViewById<View>(R.id.divider_timeline_topLine2).visibility = View.INVISIBLE
         else
             findViewById<View>(R.id.divider_timeline_topLine2).visibility = View.VISIBLE
    }

     fun hideBottomLine (state: Boolean) {
         if (state)
             findViewById<View>(R.id.divider_timeline_bottomLine2).visibility = View.INVISIBLE
         else
             findViewById<View>(R.id.divider_timeline_bottomLine2).visibility = View.VISIBLE
    }
}
