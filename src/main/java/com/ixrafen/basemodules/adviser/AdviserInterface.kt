/*
 * Declares two adviser row callbacks, one for an item click and one for a "more" click, each given
 * the row view and its Adviser.
 */
package com.ixrafen.basemodules.adviser

import android.view.View

import com.ixrafen.basemodules.data.model.Adviser

interface AdviserInterface {
    interface OnItemClickListener{
        fun onItemClick(itemView: View,adviser: Adviser)
    }
    interface OnMoreClickListener{
        fun onMoreClick(itemView: View,adviser: Adviser)
    }
}
