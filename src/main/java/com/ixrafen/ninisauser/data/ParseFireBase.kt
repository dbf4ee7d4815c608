/*
 * Builds a CalendarReminder from a JSON payload whose "items" array holds the time and date
 * fields. The date is either given directly as year/month/day or computed as an approximate offset
 * of daysTo days from today. Either way it passes through parseDate, which zero-pads it and falls
 * back to today's date if it cannot be parsed. The time is formatted as HH:mm by getTime, and each
 * reminder starts as not yet reminded.
 */
package com.ixrafen.ninisauser.data

import android.util.Log
import com.ixrafen.basemodules.data.model.CalendarReminder
import org.json.JSONObject
import saman.zamani.persiandate.PersianDate

class ParseFireBase {

    fun getQuesNotify(dataJObject: JSONObject, message: String, title: String): CalendarReminder {
        val itemJArray = dataJObject.getJSONArray("items")
        val calendarReminder = CalendarReminder()
        PersianDate()
        // Array layout: 0 minute, 1 hour, 2 day, 3 month, 4 year, 10 daysTo. Indices 6 to 9 are
        // read but unused, yet getInt still throws JSONException if any of them is missing or not
        // a number.
        val min = itemJArray.getInt(0)
        val hour = itemJArray.getInt(1)
        val day = itemJArray.getInt(2)
        val month = itemJArray.getInt(3)
        val year = itemJArray.getInt(4)
        itemJArray.getInt(6)
        itemJArray.getInt(7)
        itemJArray.getInt(8)
        itemJArray.getInt(9)
        val daysTo = itemJArray.getInt(10)
        val st = "$year/$month/$day"
        // An explicit date is used only when both year and month are nonzero; otherwise the
        // reminder is placed daysTo days ahead.
        if (year != 0 && month != 0) {
            calendarReminder.date = parseDate(st)
        } else {
            val date = getDateFromDaysTo(daysTo)
            calendarReminder.date = parseDate(date)
        }
        calendarReminder.time = getTime(hour, min)
        calendarReminder.setReminded(false)
        calendarReminder.setName(title)
        calendarReminder.explain = message
        Log.d("ReminderRepo", "date be save " + calendarReminder.date)
        return calendarReminder
    }

    /**
     * Unlike getTime and parseDate, this adds no zero padding.
     */
    fun getDate(y: Int, m: Int, d: Int): String {
        return "$y/$m/$d"
    }

    /**
     * For example, getTime(7, 5) gives "07:05".
     */
    fun getTime(h: Int, m: Int): String {
        var mm = m.toString()
        var hh = h.toString()
        if (m < 10) {
            mm = "0$m"
        }
        if (h < 10) {
            hh = "0$h"
        }
        return "$hh:$mm"
    }

    /**
     * Used only as the fallback date when parseDate fails.
     */
    private fun getToday(): String {
        val pDate = PersianDate()
        val y: Int = pDate.shYear
        var m: String = pDate.shMonth.toString()
        var d: String = pDate.shDay.toString()
        if (pDate.shMonth < 10) {
            m = "0" + pDate.shMonth
        }
        if (pDate.shDay < 10) {
            d = "0" + pDate.shDay
        }
        return "$y/$m/$d"
    }


    private fun parseDate(date: String): String {
        try {
            val dates = date.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            val y = dates[0].toInt()
            val m = dates[1].toInt()
            val d = dates[2].toInt()
            var month: String = m.toString()
            var day: String = d.toString()
            if (m < 10) {
                month = "0$m"
            }
            if (d < 10) {
                day = "0$d"
            }
            return "$y/$month/$day"
        } catch (e: Throwable) {
            e.printStackTrace()
            return getToday()
        }
    }

    // Approximates the date daysTo days from now, using 365-day years and 30-day months
    private fun getDateFromDaysTo(daysTo: Int): String {
        val pDate = PersianDate()
        // Example: daysTo=400 gives y=1, m=1, d=5. On 1403/12/28, the day carry makes m=2, d=-25,
        // and the month carry makes y=2, m=-10. The result is "1405/2/3", which parseDate pads to
        // 1405/02/03.
        var y = daysTo / 365
        var m = daysTo % 365 / 30
        var d = daysTo % 365 % 30
        // m and d stay offsets; the day carry runs first so it can push the month past 12
        if (pDate.shDay + d > 30) {
            m++
            d -= 30
        }
        if (pDate.shMonth + m > 12) {
            y++
            m -= 12
        }
        return "${pDate.shYear + y}/${pDate.shMonth + m}/${pDate.shDay + d}"
    }

}
