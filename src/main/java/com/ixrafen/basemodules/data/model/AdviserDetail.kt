/*
 * Holds the extra details Gson reads for one adviser: a list of Time entries and four text fields,
 * which keep an empty string when their key is missing.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class AdviserDetail {
    @SerializedName("times")
    var time: ArrayList<Time>? = null

    @SerializedName("services")
    var services: String? = ""

    @SerializedName("experience")
    var experience: String? = ""

    @SerializedName("other-description")
    var otherDescription: String? = ""

    @SerializedName("link-advice-page")
    var linkAdvicePage: String? = ""
}
