/*
 * Unchecked exception for a day value outside its allowed range, optionally carrying the rejected
 * date as message.
 */
package com.ixrafen.basemodules.Calendar;

public class DayOutOfRangeException extends RuntimeException {


    private static final long serialVersionUID = -9053871584605015203L;

    public DayOutOfRangeException() {
        super();
    }

    public DayOutOfRangeException(String invalidDate) {
        super(invalidDate);
    }

}
