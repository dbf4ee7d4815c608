/*
 * Gson model for a photo upload reply, where status comes from upload and imageUrl from pic.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadUserPhotoResponse(
    @Expose @SerializedName("upload") val status: String,
    @Expose @SerializedName("pic") val imageUrl: String
)
