/*
 * Any touch sets the fragment's static canChangePositionOnScroll flag to true.
 */
package com.ixrafen.ninisauser.ui.fragments

import com.ixrafen.basemodules.locationfinder.LocationFinderInterface

class NearPlaceTouchListener : LocationFinderInterface.OnTouchListener {
    override fun onTouch() {
        LocationFinderFragment.canChangePositionOnScroll = true
    }
}
