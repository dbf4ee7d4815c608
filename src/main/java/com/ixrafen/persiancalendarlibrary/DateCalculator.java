/*
 * Builds the grid cells for one Persian month: dw leading zeros as blank padding, followed by the
 * day numbers 1 through the month's length.
 */
package com.ixrafen.persiancalendarlibrary;

import java.util.ArrayList;

import saman.zamani.persiandate.PersianDate;

public class DateCalculator {
    public static ArrayList<Integer> initMonthDays(int y, int m, int dm, int dw ){
        ArrayList<Integer> list = new ArrayList<>();
        for (int i =0 ; i < dw ; i++)
            list.add(0);

        int dayNumber=0;
        PersianDate x = new PersianDate();
        // Month 12 has 30 days in a leap year and 29 otherwise; a month outside 1–12 leaves
        // dayNumber at 0, so only the padding is returned.
        if (m<=6 && m >= 1)
            dayNumber = 31;
        else if (m<=11 && m>=7)
            dayNumber = 30;
        else if (m==12 && x.isLeap(y))
            dayNumber = 30;
        else if (m==12 && !x.isLeap(y))
            dayNumber = 29;

        for(int i =1 ; i<=dayNumber; i++){
            list.add(i);
        }
        return list;
    }
}
