/*
 * Holds the SMS code as an Int, so a code of 0123 is held as 123.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmsVerification(
    @Expose
    @SerializedName("VerificationCode")
    val smsCode: Int
) {
}
