/*
 * Checks two date converters against one known day: DateConverter turns a Jalali date into a lunar
 * Hijri one, and DateConvertor turns a Gregorian date into a Jalali "y/m/d" string with no zero
 * padding.
 */
package com.ixrafen.basemodules.Calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jalali, Gregorian and lunar Hijri dates of one day agree (1 Farvardin 1399 = 20 March 2020).
 */
@RunWith(RobolectricTestRunner.class)
public class DateConverterTest {

    @Test
    public void jalaliNewYear1399IsInRajab1441() {
        IslamicDate islamic = DateConverter.persianToIslamic(new PersianDate(1399, 1, 1));
        assertEquals(1441, islamic.getYear());
        assertEquals(7, islamic.getMonth());
        assertEquals(25, islamic.getDayOfMonth());
    }

    @Test
    public void gregorianDayGivesItsJalaliDate() {
        DateConvertor convertor = new DateConvertor();
        convertor.setGregorianDate(2020, 3, 20);
        assertEquals("1399/1/1", convertor.getIranianDate());
        convertor.setGregorianDate(2021, 3, 20);
        // 1399 is a Jalali leap year, so 20 March 2021 falls on the thirtieth of Esfand and not
        // yet on Nowruz 1400.
        assertEquals("1399/12/30", convertor.getIranianDate());
    }
}
