package com.ixrafen.persiancalendarlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jalali month lengths as the calendar screen gets them. */
@RunWith(RobolectricTestRunner.class)
public class JalaliDateTest {

    /**
     * 1399 and 1400 are neighbouring years, so a wrong leap rule fails one of the two asserts.
     */
    @Test
    public void knowsLeapYears() {
        // Esfand has 30 days in the leap year 1399 and 29 in 1400
        assertEquals(30, DateCalculator.initMonthDays(1399, 12, 1, 0).size());
        assertEquals(29, DateCalculator.initMonthDays(1400, 12, 1, 0).size());
    }
}
