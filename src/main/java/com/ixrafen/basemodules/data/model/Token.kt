/*
 * Gson model holding the API token read from the ApiToken key.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Token(
    @SerializedName("ApiToken") @Expose val apiToken: String
)
