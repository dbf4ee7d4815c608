package com.ixrafen.basemodules.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "alarms", indices = [Index("requestCode", unique = true)])
open class AlarmModel() {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var name : String = ""
    var description : String = ""
    var image : String = ""
    var thumbnail : String = ""
    /**
     * alarmTime, intervalTime and requestCode all start at -1 until a value is assigned.
     */
    var alarmTime : Long = -1
    var intervalTime : Long = -1
    /**
     * The unique index means no two rows may share this value. Two alarms left at the default -1
     * therefore cannot both be inserted without a conflict.
     */
    var requestCode : Int = -1
    var pendingIntentByteArray : ByteArray? = null
    var isInterval : Boolean = false
    var showOnCalendar : Boolean = false
    /**
     * Stored in the column isTriggered, and the constructor's isTriggered argument sets this
     * property.
     */
    @ColumnInfo(name = "isTriggered") var isForce : Boolean = false
    var isActive : Boolean = true


    constructor(
        id: Int,
        name: String,
        description: String,
        image: String,
        thumbnail: String,
        alarmTime: Long,
        intervalTime: Long,
        requestCode: Int,
        pendingIntentByteArray : ByteArray?,
        isInterval : Boolean,
        showOnCalendar : Boolean,
        isTriggered : Boolean,
        isActive : Boolean
    ) : this() {
        this.id = id
        this.name = name
        this.description = description
        this.image = image
        this.thumbnail = thumbnail
        this.alarmTime = alarmTime
        this.intervalTime = intervalTime
        this.requestCode = requestCode
        this.pendingIntentByteArray = pendingIntentByteArray
        this.isInterval = isInterval
        this.showOnCalendar = showOnCalendar
        this.isForce = isTriggered
        this.isActive = isActive
    }
}
