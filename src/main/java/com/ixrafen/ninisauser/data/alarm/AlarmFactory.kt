/*
 * Chooses an Alarm subclass by its fully qualified class name. It returns null for any other name,
 * and the returned alarm still needs setAlarmModel and then create.
 */
package com.ixrafen.ninisauser.data.alarm

import android.content.Context
import android.util.Log

class AlarmFactory {

    companion object {
        fun getAlarm(context: Context, className: String, requestCode: Int): Alarm? {
            var alarm: Alarm? = null
            // The comparison is with Class.getName, so callers must pass the value of
            // IntervalAlarm::class.java.name, not the simple name.
            if (className == IntervalAlarm::class.java.name) {
                Log.v("AlarmManager", "IntervalAlarm created")
                alarm = IntervalAlarm(context, requestCode)
            } else if (className == SingleAlarm::class.java.name) {
                Log.v("AlarmManager", "SingleAlarm created")
                alarm = SingleAlarm(context, requestCode)
            }
            return alarm
        }
    }
}
