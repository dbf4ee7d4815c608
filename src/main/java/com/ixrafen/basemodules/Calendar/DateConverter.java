/*
 * Converts a date by carrying one instant between android.icu calendars. The date is set on the
 * source calendar at midnight in the default time zone, and the target calendar's fields are read
 * at the same millisecond.
 */
package com.ixrafen.basemodules.Calendar;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;

/**
 * Converts days between the Jalali, lunar Hijri and Gregorian calendars. The arithmetic is
 * android.icu's (its Persian and civil Islamic calendars); a day is matched at local midnight.
 */
public class DateConverter {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    private static final ULocale ISLAMIC = new ULocale("ar@calendar=islamic-civil");

    public static IslamicDate persianToIslamic(PersianDate persianDate) {
        Calendar persian = Calendar.getInstance(PERSIAN);
        persian.clear();
        // ICU months start at 0, hence the -1 here and the +1 when the fields are read back;
        // Jalali month 1 is set as 0.
        persian.set(persianDate.getYear(), persianDate.getMonth() - 1, persianDate.getDayOfMonth());
        Calendar islamic = Calendar.getInstance(ISLAMIC);
        islamic.setTimeInMillis(persian.getTimeInMillis());
        return new IslamicDate(islamic.get(Calendar.YEAR), islamic.get(Calendar.MONTH) + 1,
                islamic.get(Calendar.DAY_OF_MONTH));
    }

    public static PersianDate gregorianToPersian(int year, int month, int day) {
        // The Gregorian constructor also sets midnight local time, so only the day carries over.
        Calendar gregorian = new GregorianCalendar(year, month - 1, day);
        Calendar persian = Calendar.getInstance(PERSIAN);
        persian.setTimeInMillis(gregorian.getTimeInMillis());
        return new PersianDate(persian.get(Calendar.YEAR), persian.get(Calendar.MONTH) + 1,
                persian.get(Calendar.DAY_OF_MONTH));
    }
}
