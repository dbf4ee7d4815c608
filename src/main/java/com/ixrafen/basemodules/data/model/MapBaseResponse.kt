package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for place lists; the details call uses it too and reads data[0].
 */
class MapBaseResponse {
    @SerializedName("status")
    var status: String? = null
    /**
     * Starts empty when the answer lacks data; reading data[0] then throws.
     */
    @SerializedName("data")
    var data: ArrayList<Place> = ArrayList()
}
