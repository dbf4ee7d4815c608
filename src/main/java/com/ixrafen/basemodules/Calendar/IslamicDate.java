/*
 * Immutable Hijri year, month and day; the constructor stores the values without checks, and
 * DateConverter fills it with months counted from 1.
 */
package com.ixrafen.basemodules.Calendar;

/**
 * A lunar Hijri day; months count from 1 (Muharram).
 */
public class IslamicDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public IslamicDate(int year, int month, int dayOfMonth) {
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
