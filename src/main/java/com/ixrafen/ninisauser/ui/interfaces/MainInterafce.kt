/*
 * Nests three single-method callbacks: a clicked string, a roadmap menu click, and a toolbar hide
 * flag.
 */
package com.ixrafen.ninisauser.ui.interfaces

interface MainInterafce {

    interface SubjectListener {
        fun onItemClick(string: String)
    }

    interface MenuItemListener {
        fun onRoadmapItemClick()
    }

    interface HideToolbar{
        fun hide(hide: Boolean)
    }


}
