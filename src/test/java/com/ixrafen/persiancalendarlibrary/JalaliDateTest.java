package com.ixrafen.persiancalendarlibrary;

import static org.junit.Assert.assertEquals;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import saman.zamani.persiandate.PersianDate;

/** Jalali dates as the calendar and adviser screens get them. */
@RunWith(RobolectricTestRunner.class)
public class JalaliDateTest {

    @Test
    public void convertsBothWaysAndKnowsLeapYears() {
        // Nowruz 1399 fell on Friday 20 March 2020
        PersianDate nowruz = new PersianDate().initJalaliDate(1399, 1, 1);
        assertEquals("2020/3/20", nowruz.getGrgYear() + "/" + nowruz.getGrgMonth() + "/" + nowruz.getGrgDay());
        assertEquals(6, nowruz.dayOfWeek());
        assertEquals("جمعه", nowruz.dayName());

        // 21 March 2021 is 1 Farvardin 1400; this calendar counts months from 0
        PersianCalendar adviser = new PersianCalendar(new GregorianCalendar(2021, 2, 21, 12, 0).getTimeInMillis());
        assertEquals("1400/0/1", adviser.getPersianYear() + "/" + adviser.getPersianMonth() + "/" + adviser.getPersianDay());

        // Esfand has 30 days in the leap year 1399 and 29 in 1400
        assertEquals(30, DateCalculator.initMonthDays(1399, 12, 1, 0).size());
        assertEquals(29, DateCalculator.initMonthDays(1400, 12, 1, 0).size());
    }
}
