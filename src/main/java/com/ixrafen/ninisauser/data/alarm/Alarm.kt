/*
 * Base class for scheduled reminders that fire a broadcast to AlarmReceiver. setAlarmModel must
 * run first: it obtains the AlarmManager, builds the PendingIntent carrying the model's name,
 * description, interval flag and images, and copies the model's fields into this object.
 * Subclasses then schedule that intent with the system in create(). If create() is called before
 * setAlarmModel, the manager is null and nothing is scheduled.
 */
package com.ixrafen.ninisauser.data.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.ixrafen.basemodules.data.model.AlarmModel
import com.ixrafen.ninisauser.data.receivers.AlarmReceiver

abstract class Alarm(context: Context, requestCode: Int) : AlarmModel() {
    /**
     * Assigned only in initAlarmIntent; reading it before setAlarmModel throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var alarmIntent: PendingIntent
    protected var alarmaManager: AlarmManager? = null
    private val mContext: Context

    private fun initAlarmManager() {
        alarmaManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private fun initAlarmIntent(
        name: String?,
        description: String?,
        isInterval: Boolean,
        image: String?,
        thumbnail: String?
    ) {
        val intent = Intent(mContext, AlarmReceiver::class.java)
        intent.putExtra(ALARM_NAME_KEY, name)
        intent.putExtra(ALARM_DESCRIPTION_KEY, description)
        // This is the requestCode held when initAlarmIntent runs, which is the constructor's
        // value; the model's requestCode is copied only afterwards.
        intent.putExtra(ALARM_REQUEST_CODE_KEY, requestCode)
        intent.putExtra(ALARM_IS_INTERVAL_KEY, isInterval)
        intent.putExtra("image", image)
        intent.putExtra("thumbnail", thumbnail)
        // A PendingIntent with the same request code and matching intent is reused, and its extras
        // are replaced. Distinct request codes keep alarms separate.
        alarmIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    abstract fun create()

    fun setAlarmModel(alarmModel: AlarmModel) {
        initAlarmManager()
        initAlarmIntent(alarmModel.name, alarmModel.description, alarmModel.isInterval, alarmModel.image, alarmModel.thumbnail)
        name = alarmModel.name
        description = alarmModel.description
        alarmTime = alarmModel.alarmTime
        intervalTime = alarmModel.intervalTime
        isInterval = alarmModel.isInterval
        showOnCalendar = alarmModel.showOnCalendar
        isForce = alarmModel.isForce
        isActive = alarmModel.isActive
        image = alarmModel.image
        thumbnail = alarmModel.thumbnail
        requestCode = alarmModel.requestCode
        // A Parcel holding a PendingIntent (a Binder) can't be marshalled; the alarm is rebuilt
        // from the stored fields and requestCode instead, so no bytes are kept.
        pendingIntentByteArray = null
        // The caller's model is updated too, so it also ends with no stored bytes.
        alarmModel.pendingIntentByteArray = pendingIntentByteArray
    }

    companion object {
        const val ALARM_CHANEL_ID = "reminder"
        const val ALARM_REQUEST_CODE_KEY = "request_code"
        const val ALARM_NAME_KEY = "name"
        const val ALARM_DESCRIPTION_KEY = "description"
        const val ALARM_IS_INTERVAL_KEY = "is_interval"
    }

    /**
     * mContext has no initializer, so it is first set here before any method can use it.
     */
    init {
        mContext = context
        this.requestCode = requestCode
    }
}
