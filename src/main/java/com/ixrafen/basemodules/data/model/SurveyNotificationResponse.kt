/*
 * Gson model for a survey notification reply: each of the seven fields is a non-null String filled
 * from the JSON key named in its annotation.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.annotations.SerializedName

class SurveyNotificationResponse(
    @SerializedName("id") var id: String,
    @SerializedName("surveyid") var surveyid: String,
    @SerializedName("feedback") var feedback: String,
    @SerializedName("calendar") var calendar: String,
    @SerializedName("termtime") var termtime: String,
    @SerializedName("termcount") var termcount: String,
    @SerializedName("startTime") var startTime: String
)
