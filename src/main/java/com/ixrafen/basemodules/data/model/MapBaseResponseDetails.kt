/*
 * Reply wrapper holding a status string and a single Place as data.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName

class MapBaseResponseDetails {
    @SerializedName("status")
    var status: String? = null
    @SerializedName("data")
    var data: Place? = null
}
