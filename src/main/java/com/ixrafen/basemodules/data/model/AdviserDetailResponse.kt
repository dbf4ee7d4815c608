/*
 * Wraps the adviser-details JSON object, which Gson maps into AdviserDetail.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName

class AdviserDetailResponse {
    @SerializedName("adviser-details")
    var adviserCoachDetail: AdviserDetail? = null
}
