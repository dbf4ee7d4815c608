/*
 * Room entity for the courses table, also read by Gson from JSON. The contents list is marked
 * @Ignore, so Room does not store it. subjectCode has no SerializedName, so Gson matches it by its
 * own name.
 */
package com.ixrafen.basemodules.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "courses")
class Course
constructor(
    @PrimaryKey(autoGenerate = false)
    @SerializedName("course_id")
    var id: Int,
    @SerializedName("course_title")
    var name: String?,
    @SerializedName("account_title")
    var center: String?,
    @SerializedName("course_icon")
    var photoURL: String?,
    @SerializedName("course_type")
    var courseType: Int?,

    @Ignore
    @SerializedName("contents") var contentList: List<LearnContent>?,
    var subjectCode: String?
) {


    // This no-argument form sets id to -1 and every other field to null.
    constructor() :
            this(-1, null, null, null, null, null, null)

    // Sets only id and subjectCode, and the body repeats what the delegated call already set.
    constructor(id: Int, subjectCode: String?) : this(id, null, null, null, null, null, subjectCode) {
        this.id = id
        this.subjectCode = subjectCode
    }
}
