/*
 * A click opens the fragment's search sheet, hides the list toggle and reattaches the search text
 * watcher. Picking a sheet item while no search is running, and only if the bookmark has both
 * coordinates, disables near-place lookup. It then hides the keyboard, shows the title and swaps
 * every marker for one marker of that place. Finally it fills the place sheet and pans the camera
 * there. Anything thrown along that path is caught and logged.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

internal class SearchViewClickListener(private val fragment: LocationFinderFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchSheet.let { sheet ->
            sheet.showSheet(object : LocationFinderInterface.SearchInterface {
                override fun onItemClick(bookmarks: Bookmarks, pos: Int) {
                    try {
                        if (!fragment.onSearch) {
                            if (bookmarks.lat != null && bookmarks.lng != null) {
                                // Stays false until NearPlaceResetListener sets it back, so
                                // near-place results cannot replace the picked place.
                                LocationFinderFragment.canFindNearPlace = false
                                fragment.imbCancelSearch?.visibility = View.VISIBLE
                                // Throws when there is no context; the failure is logged below
                                val imm: InputMethodManager =
                                    fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                val edtSearchBinder = fragment.edtSearch?.windowToken
                                imm.hideSoftInputFromWindow(edtSearchBinder, InputMethodManager.HIDE_NOT_ALWAYS)
                                // The watcher is detached before setText so the programmatic title
                                // does not fire it; the next click reattaches it.
                                fragment.edtSearch?.removeTextChangedListener(fragment.textWatcher)
                                fragment.edtSearch?.setText(bookmarks.title)
                                val latLng =
                                    LatLng(bookmarks.lat!!.toDouble(), bookmarks.lng!!.toDouble())
                                val place = Place(bookmarks)
                                sheet.hideSheet()
                                // Both the map and placeMarkers are cleared so they stay in step
                                // before the single new marker is added.
                                fragment.mMap.clear()
                                fragment.placeMarkers.clear()
                                fragment.addNewMarkers(place, 0)
                                fragment.placeSheet.showBookmark(place)
                                fragment.mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
                                // The null-safe call skips the info window when no marker sits at
                                // 0.
                                val marker = fragment.placeMarkers[0]
                                marker?.showInfoWindow()
                            } else Log.w(fragment.logTag, "not found location")
                        }
                    } catch (t: Throwable) {
                        Log.e(fragment.logTag, t.message)
                    }
                }
            })
        }
        fragment.txvShowList?.visibility = View.GONE
        fragment.edtSearch?.addTextChangedListener(fragment.textWatcher)
    }
}
