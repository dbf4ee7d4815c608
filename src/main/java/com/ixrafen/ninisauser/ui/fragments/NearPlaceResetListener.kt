/*
 * Any click sets the shared flag that re-enables near-place lookup.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.view.View

internal class NearPlaceResetListener: View.OnClickListener {
    override fun onClick(v: View?) {
        LocationFinderFragment.canFindNearPlace = true
    }
}
