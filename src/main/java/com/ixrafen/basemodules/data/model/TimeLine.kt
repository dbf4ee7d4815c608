/*
 * Row of the Room table timeline that Gson also fills; id is the primary key, and each @Expose
 * field maps to both a JSON key and a column.
 */
package com.ixrafen.basemodules.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "timeline")
class TimeLine(
    @Expose @SerializedName("id") @ColumnInfo(name = "id") @PrimaryKey val id: Int?,
    @Expose @SerializedName("type") @ColumnInfo(name = "type") val type: String?,
    @ColumnInfo(name = "category") var category: String?,
    @Expose @SerializedName("title") @ColumnInfo(name = "title") val title: String?,
    @Expose @SerializedName("date") @ColumnInfo(name = "date") var date: String?,
    @Expose @SerializedName("time") @ColumnInfo(name = "time") var time: String?,
    var isDate: Boolean
)
