/*
 * Immutable Jalali date whose constructor checks the year, then the month, then the day, and
 * throws on the first part out of range with that value as the message.
 */
package com.ixrafen.basemodules.Calendar;

/**
 * A Jalali (Solar Hijri) day; months count from 1. Parts out of range throw the package's
 * OutOfRange exceptions.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        if (year < 1)
            throw new YearOutOfRangeException(String.valueOf(year));
        if (month < 1 || month > 12)
            throw new MonthOutOfRangeException(String.valueOf(month));
        // Months 1 to 6 allow 31 days and months 7 to 12 allow 30, whatever the year.
        if (dayOfMonth < 1 || dayOfMonth > 31 || (month > 6 && dayOfMonth > 30))
            throw new DayOutOfRangeException(String.valueOf(dayOfMonth));
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
