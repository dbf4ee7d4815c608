package com.ixrafen.ninisauser.ui.fragments

import android.text.TextWatcher
import android.view.View
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface

// Factories LocationFinderFragment calls for its listeners; each hands back the class of the same name.

internal fun createTextWatcher(fragment: LocationFinderFragment): TextWatcher = SearchTextWatcher(fragment)

/**
 * Each factory call makes a new instance that holds the given fragment.
 */
internal fun createEdtSearchClickListener(fragment: LocationFinderFragment): View.OnClickListener =
    SearchViewClickListener(fragment)

/** The search button turns near-place lookup back on after a bookmark pick switched it off. */
internal val searchButtonClickListener: View.OnClickListener = NearPlaceResetListener()

internal fun createItemClickListener(fragment: LocationFinderFragment): LocationFinderInterface.OnItemClick =
    NearPlaceItemClick(fragment)

internal fun createTouchListener(): LocationFinderInterface.OnTouchListener = NearPlaceTouchListener()

/**
 * The returned class is used directly as a function from Place to Unit.
 */
internal fun createCalculateDistanceOnNext(fragment: LocationFinderFragment): (Place) -> Unit =
    PlaceDistanceCallback(fragment)

internal fun createCalculateBookmarkDistanceOnNext(fragment: LocationFinderFragment): (Bookmarks) -> Unit =
    BookmarkDistanceCallback(fragment)
