/*
 * Declares the click callback that passes a row position and its CalendarReminder.
 */
package com.ixrafen.basemodules.Calendar

import com.ixrafen.basemodules.data.model.CalendarReminder

interface CalendarInterface {
    interface OnItemClickListener {
        fun onClick(position: Int, calendarReminder: CalendarReminder)
    }
}
