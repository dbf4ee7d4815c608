/*
 * Holds the callback contracts the location finder code uses to report item and bookmark clicks,
 * bookmark changes, visibility changes, search results and the end of a search, search sheet and
 * list layout visibility, and touches.
 */
package com.ixrafen.basemodules.locationfinder

import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place

interface LocationFinderInterface {
    interface OnItemClick {
        fun onClick(pos: Int)
        fun onBookmarkClick(bookmarks: Bookmarks, pos: Int)
    }

    interface OnBookmarkChanged {
        /**
         * Identifies the changed bookmark by its account id string, not by list position.
         */
        fun onChange(accId: String)
    }

    interface OnItemVisibledChanged {
        fun onChange(pos: Int)
    }

    /**
     * [places] the search result
     */
    interface OnApiCallFinish {
        fun searchResult(places: ArrayList<Place>)
        fun onCallFinish()
    }

    interface OnSearchSheetChangeVisiblity {
        fun onHideSearchSheet()
        fun onShowSearchSheet()
    }

    interface OnStateChange {
        fun showListLayout()
        fun hideListLayout()
    }

    interface OnTouchListener {
        fun onTouch()
    }
    interface SearchInterface {
        fun onItemClick(bookmarks: Bookmarks, pos: Int)
    }
}
