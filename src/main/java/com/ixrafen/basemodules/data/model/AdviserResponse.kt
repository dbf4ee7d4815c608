/*
 * Wraps the advisers JSON array, which Gson maps into Adviser objects.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class AdviserResponse {
    @SerializedName("advisers")
    var adviserCoaches: ArrayList<Adviser>? = null
}
