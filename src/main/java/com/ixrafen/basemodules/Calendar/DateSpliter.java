/*
 * Splits a "year-month-day hour:minute" string at its space and parses the parts on demand. The
 * date comes back as the converter's Iranian form of that Gregorian date, and the time as
 * hour:minute.
 */
package com.ixrafen.basemodules.Calendar;

import android.text.TextUtils;

public class DateSpliter {

    String dateToSplit;
    String d;
    String t;


    DateConvertor dateConvertor = new DateConvertor();

    /**
     * An empty or null date leaves d and t null, so every getter needs a non-empty input. A
     * non-empty one must contain a space, or separated[1] throws.
     */
    public DateSpliter(String date){

        dateToSplit = date;
        if  (!TextUtils.isEmpty(date)) {
            String[] separated = date.split(" "); //separated[0] ->date   separated[1] -> hour
            d = separated[0];
            t = separated[1];
        }
    }

    public int getYear(){
        return Integer.valueOf(d.split("-")[0]);
    }

    public int getMonth(){
        return Integer.valueOf(d.split("-")[1]);
    }

    public int getDay(){
        return Integer.valueOf(d.split("-")[2]);
    }

    public int getHour(){
        return Integer.valueOf(t.split(":")[0]);
    }

    public int getMinute(){
        return Integer.valueOf(t.split(":")[1]);
    }

    public String getDate(){

        int year = this.getYear();
        int month = this.getMonth();
        int day = this.getDay();

        dateConvertor.setGregorianDate(year,month,day);
        return dateConvertor.getIranianDate();
    }

    /**
     * The numbers are not zero-padded, so "09:05" parses to 9 and 5 and returns "9:5".
     */
    public String getTime() {
        int hour = this.getHour();
        int min = this.getMinute();

        return hour + ":" + min;
    }
}
