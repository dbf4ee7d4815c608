/*
 * Handles taps on the near-places sheet. A bookmark tap adds or removes the bookmark through the
 * view model. A row tap selects the matching marker and moves the camera, and also loads details
 * while the details sheet is showing. Both paths use state held on the fragment.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.util.Log
import androidx.lifecycle.Observer
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

class NearPlaceItemClick(private val fragment: LocationFinderFragment) : LocationFinderInterface.OnItemClick {
    override fun onBookmarkClick(bookmarks: Bookmarks, pos: Int) {
        // Membership in bookmarkListIds decides the direction: an id already bookmarked is
        // deleted, otherwise the place is added.
        if (fragment.bookmarkListIds.contains(bookmarks.accId)) {
            // The Completable runs on the io scheduler and reports on the main thread, so the
            // observer can touch the adapter directly.
            fragment.locationFinderViewModel.deleteBookmark(bookmarks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        // Only the tapped row is redrawn, at the position passed with the click.
                        fragment.placeSheet.adapter.notifyItemChanged(pos)
                        Log.e(fragment.logTag, "onComplete called from #initNearPlace.onItemClick.deleteBookmark")
                    }

                    // Failures are only logged, and the row is left unchanged.
                    override fun onError(e: Throwable) {
                        Log.e(fragment.logTag, "onError called from #initNearPlace.onItemClick.deleteBookmark ${e.message}")
                    }
                })
        } else {
            fragment.locationFinderViewModel.addBookmark(bookmarks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        fragment.placeSheet.adapter.notifyItemChanged(pos)
                        Log.e(fragment.logTag, "onComplete called from #initNearPlace.onItemClick.addBookmark")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(fragment.logTag, "onError called from #initNearPlace.onItemClick.addBookmark ${e.message}")
                    }
                })
        }
    }

    override fun onClick(pos: Int) {
        val place = fragment.placeSheet.adapter.dataList[pos]
        Log.v("onMarkerClick", "$pos ${place.title}")
        if (fragment.isDetailsShowing) {
            fragment.locationFinderViewModel.getPlaceDetails(place.accId)
                .observe(fragment, Observer {
                    if (it != null) {
                        fragment.detailsSheet.place = it
                    } else {
                        CustomToast.Companion.MessageBuilder(fragment.mContext)
                            .setMessage(fragment.mContext.getString(R.string.no_details))
                            .build().show()
                    }
                })
        }

        // This is set before selecting the marker. NearPlaceTouchListener sets the same static
        // flag on touch.
        LocationFinderFragment.canChangePositionOnScroll = true
        fragment.markerClicked(fragment.getMarkerByPosition(pos))
        if (place.lat != null && place.lng != null) fragment.mMap.animateCamera(CameraUpdateFactory.newLatLng(
            LatLng(place.lat!!.toDouble(), place.lng!!.toDouble())))
    }
}
