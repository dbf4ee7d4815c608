/*
 * Schedules a repeating wake-up alarm that first fires at alarmTime, in wall-clock milliseconds,
 * and then repeats every intervalTime milliseconds.
 */
package com.ixrafen.ninisauser.data.alarm

import android.app.AlarmManager
import android.content.Context
import android.util.Log

class IntervalAlarm(val context: Context, requestCode: Int) : Alarm(context, requestCode) {

    private fun setRepeatingAlarm() {
        // Only negative intervals are rejected; zero passes this check.
        if (intervalTime < 0)
            throw IllegalArgumentException("Set interval time or set true time, Before call #create()")
        Log.v("AlarmManager", "set alarm called with alarmTime " + alarmTime + " intervalTime " + intervalTime + " ")
        // Through the safe call, nothing is scheduled when setAlarmModel has not set the manager.
        alarmaManager?.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, intervalTime, alarmIntent)
    }

    override fun create() {
        setRepeatingAlarm()
    }
}
