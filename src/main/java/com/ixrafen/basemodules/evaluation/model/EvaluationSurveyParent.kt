/*
 * Holds an evaluation survey both as a Room row in the evaluation table and as a Gson-mapped
 * object. The fields marked Ignore (childs, hasChild and isLoad) are not stored as columns. They
 * also have no Expose mark, so a Gson set to require Expose skips them, and they live only in
 * memory.
 */
package com.ixrafen.basemodules.evaluation.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Entity(tableName = "evaluation")
class EvaluationSurveyParent {

    @field:Ignore
    var childs: ArrayList<EvaluationSurveyChild>? = null

    @field:Ignore
    var hasChild: Boolean = false

    @field:PrimaryKey
    @field:Expose
    @field:SerializedName("id")
    var id: Int? = 0

    @field:Expose
    @field:SerializedName("title")
    var title: String? = ""

    @field:Expose
    @field:SerializedName("date")
    var date: String? = ""

    @field:Expose
    @field:SerializedName("time")
    var time: String? = ""

    @field:Expose
    @field:SerializedName("score")
    var score: Float? = 0f

    /**
     * The JSON key is logo, while the Kotlin property is iconUrl.
     */
    @field:Expose
    @field:SerializedName("logo")
    var iconUrl: String? = ""

    @field:Expose
    @field:SerializedName("categoryTitle")
    var categoryTitle: String? = ""

    @field:Expose
    @field:SerializedName("isFinish")
    var isFinish: Boolean? = false

    @field:Ignore
    var isLoad: Boolean? = false

}
