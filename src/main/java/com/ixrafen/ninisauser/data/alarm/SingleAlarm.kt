/*
 * Schedules a one-time wake-up alarm at alarmTime, measured in wall-clock milliseconds since the
 * epoch.
 */
package com.ixrafen.ninisauser.data.alarm

import android.app.AlarmManager
import android.content.Context
import android.util.Log

class SingleAlarm(val context: Context, requestCode: Int) : Alarm(context, requestCode) {

    private fun setAlarm() {
        // Only negative times are rejected; a time already in the past passes this check.
        if (alarmTime < 0)
            throw IllegalArgumentException("Set alarm time or set true time, Before call #create()")
        Log.v("AlarmManager", "set alarm called $alarmTime")
        alarmaManager?.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent)
    }

    override fun create() {
        setAlarm()
    }
}
