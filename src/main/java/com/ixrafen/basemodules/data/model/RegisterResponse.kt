/*
 * Gson model of a registration reply, with a success string and a list of message strings.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterResponse {
    @Expose
    @SerializedName("success")
    var success: String? = null
    @Expose
    @SerializedName("message")
    var message: List<String>? = null
}
