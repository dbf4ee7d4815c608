/*
 * Formats Persian (Shamsi) calendar dates as year/month/day strings with zero-padded two-digit
 * months and days. Today and yesterday are read from a fresh PersianDate, and editDate re-pads a
 * date string that already exists.
 */
package com.ixrafen.basemodules.util

import saman.zamani.persiandate.PersianDate

class TimeUtil {

    fun getToday(): String {
        val pDate = PersianDate()
        val y = pDate.shYear
        var m = pDate.shMonth.toString()
        var d = pDate.shDay.toString()
        if (pDate.shMonth < 10) {
            m = "0" + pDate.shMonth
        }
        if (pDate.shDay < 10) {
            d = "0" + pDate.shDay
        }
        return "$y/$m/$d"
    }

    fun getYesterday(): String {
        val pDate = PersianDate()
        var y = pDate.shYear
        var m = pDate.shMonth
        var d = pDate.shDay - 1
        // Day 1 becomes 0 here, so yesterday is the last day of the previous month: for 1403/01/01
        // it is month 12 of 1402, with that month's length taken from getMonthDays.
        if (d == 0) {
            d = if (pDate.shMonth - 1 > 0) {
                pDate.getMonthDays(pDate.shYear, pDate.shMonth - 1)
            } else {
                pDate.getMonthDays(pDate.shYear - 1, 12)
            }
            // Yesterday falls in the previous month (and possibly the previous year)
            m -= 1
            if (m == 0) {
                m = 12
                y -= 1
            }
        }
        var month = m.toString()
        var day = d.toString()
        if (m < 10) {
            month = "0$m"
        }
        if (d < 10) {
            day = "0$d"
        }
        return "$y/$month/$day"
    }

    fun editDate(date: String): String {
        return try {
            // Trailing empty pieces are dropped, so "1403/1/5/" still parses; anything after the
            // third part is ignored.
            val dates = date.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val y = dates[0].toInt()
            val m = dates[1].toInt()
            val d = dates[2].toInt()
            var month = m.toString()
            var day = d.toString()
            if (m < 10) {
                month = "0$m"
            }
            if (d < 10) {
                day = "0$d"
            }
            "$y/$month/$day"
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }
}
