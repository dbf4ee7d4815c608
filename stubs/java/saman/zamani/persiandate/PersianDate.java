// Stand-in for PersianDate (com.github.samanzamani:PersianDate), which no registry here serves.
// A Jalali (Solar Hijri) date; the calendar arithmetic is handed on to android.icu's Persian
// calendar. Months count from 1.
package saman.zamani.persiandate;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;

public class PersianDate {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Saturday first, as dayOfWeek() counts
    private static final String[] DAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    private final Calendar calendar = Calendar.getInstance(PERSIAN);

    /** Now. */
    public PersianDate() {
    }

    /** Moves to the given Jalali day, keeping the time of day. */
    public PersianDate initJalaliDate(int year, int month, int day) {
        calendar.set(year, month - 1, day);
        return this;
    }

    public int getShYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getShMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getShDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getGrgYear() {
        return gregorian().get(Calendar.YEAR);
    }

    public int getGrgMonth() {
        return gregorian().get(Calendar.MONTH) + 1;
    }

    public int getGrgDay() {
        return gregorian().get(Calendar.DAY_OF_MONTH);
    }

    /** 0 for Saturday up to 6 for Friday. */
    public int dayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK) % 7;
    }

    public String dayName() {
        return DAY_NAMES[dayOfWeek()];
    }

    public String monthName() {
        return monthName(getShMonth());
    }

    public String monthName(int month) {
        return MONTH_NAMES[month - 1];
    }

    /** A Jalali leap year has 30 days in Esfand. */
    public boolean isLeap(int year) {
        return getMonthDays(year, 12) == 30;
    }

    public int getMonthDays(int year, int month) {
        Calendar days = Calendar.getInstance(PERSIAN);
        days.clear();
        days.set(year, month - 1, 1);
        return days.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Calendar gregorian() {
        Calendar gregorian = new GregorianCalendar();
        gregorian.setTimeInMillis(calendar.getTimeInMillis());
        return gregorian;
    }
}
