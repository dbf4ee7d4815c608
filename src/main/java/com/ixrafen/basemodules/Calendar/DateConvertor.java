package com.ixrafen.basemodules.Calendar;

/**
 * Holds a Gregorian day and gives it back as a Jalali date "y/m/d" (not padded), through
 * DateConverter.
 */
public class DateConvertor {

    private PersianDate iranianDate;

    public void setGregorianDate(int year, int month, int day) {
        // Example: 2021, 3, 21 gives Jalali 1400/1/1.
        iranianDate = DateConverter.gregorianToPersian(year, month, day);
    }

    public String getIranianDate() {
        // Throws NullPointerException until setGregorianDate has been called.
        return iranianDate.getYear() + "/" + iranianDate.getMonth() + "/" + iranianDate.getDayOfMonth();
    }
}
