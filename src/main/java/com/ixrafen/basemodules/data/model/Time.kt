/*
 * Gson model of one time slot, where hour joins start and end around a fixed separator text.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName

class Time {

    @SerializedName("day-of-week-no")
    var dayOfWeek: String? = null

    @SerializedName("time-start")
    var start: String? = null

    @SerializedName("time-end")
    var end: String? = null

    val hour: String get() = (start + " تا " + end)
}
