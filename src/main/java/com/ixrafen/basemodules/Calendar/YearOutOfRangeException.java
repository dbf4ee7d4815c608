/*
 * Unchecked exception for a year value outside its allowed range, optionally carrying the rejected
 * value as its message.
 */
package com.ixrafen.basemodules.Calendar;

public class YearOutOfRangeException extends
        RuntimeException {


    private static final long serialVersionUID = -9154217686200590192L;

    public YearOutOfRangeException() {
        super();
    }

    public YearOutOfRangeException(String invalidYear) {
        super(invalidYear);
    }

}
