// Stand-in for the smartlab PersianDatePicker library (ir.smartlab.persiandatepicker), which no
// registry here serves. A Jalali date; the calendar arithmetic is handed on to android.icu's
// Persian calendar. Months count from 1.
package ir.smartlab.persiandatepicker.util;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

public class PersianCalendar {

    private final Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));

    /** Today. */
    public PersianCalendar() {
    }

    public void setPersianDate(int year, int month, int day) {
        calendar.set(year, month - 1, day);
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** year/month/day without padding, e.g. 1365/7/15. */
    public String getPersianShortDate() {
        return getPersianYear() + "/" + getPersianMonth() + "/" + getPersianDay();
    }
}
