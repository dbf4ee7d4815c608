/*
 * Orders items by their Place distance, with nulls first. Each item is cast to Place.
 */
package com.ixrafen.ninisauser.ui.fragments

import com.ixrafen.basemodules.data.model.Place

class PlaceDistanceComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Place).distance, (b as Place).distance)
    }
}
