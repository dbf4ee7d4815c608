/*
 * Debounces typing in the search field. Each edit cancels the pending timer and schedules a new
 * task after fragment.delay, which then runs on the UI thread. An empty field resets the search
 * state. Otherwise the field text goes to searchPlaces, and the results are wrapped as Bookmarks,
 * given distances and added to the search sheet.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.locationfinder.adapter.SearchAndBookmarksAdapter
import java.util.Timer
import java.util.TimerTask

class SearchTextWatcher(private val fragment: LocationFinderFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        Log.e("in search", "afterTextChanged")
        // A cancelled Timer cannot be scheduled again, so a fresh one replaces it. The earlier
        // pending search never runs.
        fragment.timer.cancel()
        fragment.timer = Timer()
        fragment.timer.schedule(object : TimerTask() {
            override fun run() {
                (fragment.mContext as Activity).runOnUiThread {
                    // An empty field clears onSearch and simulates a click on edtSearch instead of
                    // querying.
                    if (s == null || s.length == 0) {
                        fragment.onSearch = false
                        fragment.edtSearch?.performClick()
                    } else {
                        Log.e("in search", fragment.edtSearch?.text?.toString().toString())
                        // The query text is read from edtSearch at firing time rather than from s.
                        fragment.locationFinderViewModel.searchPlaces(fragment.edtSearch?.text.toString(), object : LocationFinderInterface.OnApiCallFinish {
                            override fun searchResult(places: ArrayList<Place>) {
                                val bookmarks: ArrayList<Bookmarks> = arrayListOf()
                                for (place in places) bookmarks.add(Bookmarks(place))
                                // Distance calculation starts before the rows are added to the
                                // adapter.
                                fragment.calculateBookmarkDistance(bookmarks)
                                (fragment.mContext as Activity).runOnUiThread {
                                    Log.e("adapter", "wtf2 ${bookmarks.size}")
                                    // The adapter update is posted to the UI thread and marked as
                                    // a search list.
                                    fragment.searchSheet.addItemToAdapter(bookmarks, SearchAndBookmarksAdapter.LIST_TYPE_SEARCH)
                                }
                                Log.e("adapter", "wtf")
                            }

                            override fun onCallFinish() {

                            }
                        })
                    }

                }
            }
        }, fragment.delay)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
