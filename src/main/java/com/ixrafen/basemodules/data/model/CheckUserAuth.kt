/*
 * Gson model of two registration flags, both nullable, so a missing JSON key leaves null.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckUserAuth(
    @Expose
    @SerializedName("IsRegisterHooma")
    var IsRegisterHooma: Boolean?,
    @Expose
    @SerializedName("IsRegisterOauth")
    var IsRegisterOauth: Boolean?
)
