/*
 * Copies a computed distance onto the near-places row whose accId matches, then redraws that row
 * on the UI thread.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.util.Log
import com.ixrafen.basemodules.data.model.Place

class PlaceDistanceCallback(val fragment: LocationFinderFragment) : (Place) -> Unit {
    override fun invoke(it: Place) {
        val array = fragment.placeSheet.adapter.dataList
        val place = array.find { x -> x.accId == it.accId }
        // If no row matches, place is null and no distance is written.
        place?.distance = it.distance
        Log.w(fragment.logTag, "#calculateDistance places ${place?.distance}")
        (fragment.mContext as Activity).runOnUiThread {
            fragment.placeSheet.adapter.notifyItemChanged(array.indexOf(place))
        }
    }
}
