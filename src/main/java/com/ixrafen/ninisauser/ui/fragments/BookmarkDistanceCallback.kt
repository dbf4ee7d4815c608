/*
 * Copies a computed distance onto the search-sheet row with the same accId, then redraws that row
 * on the UI thread.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.util.Log
import com.ixrafen.basemodules.data.model.Bookmarks

class BookmarkDistanceCallback(val fragment: LocationFinderFragment) : (Bookmarks) -> Unit {
    override fun invoke(it: Bookmarks) {
        val array = fragment.searchSheet.adapter.dataList
        val place = array.find { x -> x.accId == it.accId }
        place?.distance = it.distance
        Log.w(fragment.logTag, "#calculateDistance Search ${place?.distance}")
        (fragment.mContext as Activity).runOnUiThread {
            try {
                // Any exception from the redraw is printed instead of escaping the UI-thread task.
                fragment.searchSheet.adapter.notifyItemChanged(array.indexOf(place))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
