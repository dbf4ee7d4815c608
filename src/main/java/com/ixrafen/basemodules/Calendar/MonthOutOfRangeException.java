/*
 * Unchecked exception for a month value outside its allowed range, optionally carrying the
 * rejected value as message.
 */
package com.ixrafen.basemodules.Calendar;

public class MonthOutOfRangeException extends RuntimeException {


    private static final long serialVersionUID = 1871328381608677472L;

    public MonthOutOfRangeException() {
        super();
    }

    public MonthOutOfRangeException(String invalidMonth) {
        super(invalidMonth);
    }

}
