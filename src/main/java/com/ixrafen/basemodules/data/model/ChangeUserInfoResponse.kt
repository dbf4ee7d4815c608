/*
 * Gson model of a user-info change reply, with the JSON action field held in status.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeUserInfoResponse(
    @Expose
    @SerializedName("action")
    val status: String,
    @Expose
    @SerializedName("message")
    val message: String
)
