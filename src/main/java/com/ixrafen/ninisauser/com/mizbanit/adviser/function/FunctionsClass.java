package com.ixrafen.ninisauser.com.mizbanit.adviser.function;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Small shared helpers of the adviser screens.
 */
public class FunctionsClass {

    /**
     * Persian date of the given epoch milliseconds as "y/m/d"; the calendar month is zero-based,
     * so 1 is added for display.
     */
    public static String getDate(long millis) {
        // Takes milliseconds; epoch seconds, such as a Meeting's start time, must be multiplied by
        // 1000 first.
        PersianCalendar persianCalendar = new PersianCalendar(millis);
        return persianCalendar.getPersianYear() + "/" + (persianCalendar.getPersianMonth() + 1) + "/" + persianCalendar.getPersianDay();
    }
}
