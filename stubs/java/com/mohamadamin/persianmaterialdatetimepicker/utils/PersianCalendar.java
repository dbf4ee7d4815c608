// Stand-in for PersianMaterialDateTimePicker (com.mohamadamin.persianmaterialdatetimepicker), which
// no registry here serves. A Jalali date; the calendar arithmetic is handed on to android.icu's
// Persian calendar. Months count from 0, like the original.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

public class PersianCalendar {

    private final Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    /** Now. */
    public PersianCalendar() {
    }

    public PersianCalendar(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 0 for Farvardin up to 11 for Esfand. */
    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
