/*
 * Room entity for the learnContent table, read by Gson from JSON. courseId and read have no
 * SerializedName, so Gson matches them by their own names.
 */
package com.ixrafen.basemodules.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "learnContent")
class LearnContent
    (
    @PrimaryKey(autoGenerate = false)
    @SerializedName("content_id")
    var id: Int,

    @SerializedName("parent_id")
    var parentId: Int,

    var courseId: Int,

    @SerializedName("ordering")
    var ordering: Int,

    @SerializedName("img_path")
    var imgPath: String?,

    @SerializedName("video_path")
    var videoPath: String?,

    @SerializedName("title")
    var title: String?,

    @SerializedName("text")
    var text: String?,

    @SerializedName("goals")
    var goals: String?,
    var read: Boolean = false

)
