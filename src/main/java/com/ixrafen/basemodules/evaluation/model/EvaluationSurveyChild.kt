/*
 * Defines one survey result record that is both a Room row and a Gson object. Room maps it to the
 * evaluation_child table keyed by id, and Gson uses each field's SerializedName as its JSON key.
 * Every field is nullable, and score, date and time are kept as strings.
 */
package com.ixrafen.basemodules.evaluation.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "evaluation_child")
class EvaluationSurveyChild(

    @field:PrimaryKey
    @field:Expose
    @field:SerializedName("id")
    var id: Int?,

    @field:Expose
    @field:SerializedName("surveyId")
    var surveyId: Int?,

    @field:Expose
    @field:SerializedName("date")
    var date: String?,

    @field:Expose
    @field:SerializedName("time")
    var time: String?,

    @field:Expose
    @field:SerializedName("score")
    var score: String?,

    @field:Expose
    @field:SerializedName("pdfUrl")
    var pdfUrl: String?,

    @field:Expose
    @field:SerializedName("feedbackUrl")
    var feedbackUrl: String?

)
