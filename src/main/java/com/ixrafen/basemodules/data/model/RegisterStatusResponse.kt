/*
 * Holds the same two flags as CheckUserAuth, but non-null, so a missing key reads as false.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterStatusResponse(
    @Expose
    @SerializedName("IsRegisterHooma")
    val isRegisterHooma: Boolean,
    @Expose
    @SerializedName("IsRegisterOauth")
    val isRegisterOauth: Boolean
)
