package com.ixrafen.ninisauser.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixrafen.ninisauser.R

/**
 * Roadmap tab: hosts the RoadMap view (R.id.roadMap). Driving its stages through
 * RoadMapViewModel is left to the roadmap job.
 */
class RoadMapFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_roadmap, container, false)
    }
}
