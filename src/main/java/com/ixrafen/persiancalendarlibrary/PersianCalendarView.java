/*
 * Shows one Persian month at a time as a header with the month name and year, previous and next
 * buttons, and a day grid filled through DateCalculator and DaysListAdapter.
 * initCalendar(PersianDate) rebuilds the state each time: it sets year, month and selectedDate,
 * computes the leading padding from the weekday of the month's first day, and installs a fresh
 * adapter and click handler. Navigation and refresh first change year or month, then call it, and
 * then notify the month-change listener. A day click updates selectedDate, notifies the day-click
 * listener and moves a highlight circle; setMonthDaysReminders restyles the cells that are already
 * drawn.
 */
package com.ixrafen.persiancalendarlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import saman.zamani.persiandate.PersianDate;

public class PersianCalendarView extends LinearLayout {

    Context context ;
    ImageButton imbNextMonth, imbPrevMonth;
    TextView     txtMonthName,  txtYearNumber;
    GridView grdMonthList;
    LinearLayout llMonthYearLayout;
    OnDayClickListener listenerOnDayClick;
    OnMonthChangeListener listenerOnMonthChange;
    /**
     * Month and year on display; initCalendar overwrites them during construction, so the starting
     * value of 1 is never shown.
     */
    int month = 1;
    int year = 1;

    /**
     * Today's Persian date, captured once in initView; setMonthDaysReminders compares currentDay
     * with each cell.
     */
    int currentDay = - 1;
    int currentMonth = - 1;
    int currentYear = - 1;

    /**
     * Written as year/month/day without zero padding, for example 1403/1/1 after moving to the
     * first month of 1403.
     */
    String selectedDate = "";


    public PersianCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public PersianCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersianCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * initCalendar must run after the findViewById calls because it writes to txtMonthName,
     * txtYearNumber and grdMonthList.
     */
    private void initView(Context context){
        this.context = context;
        listenerOnDayClick = null ;
        listenerOnMonthChange = null ;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent and attached with addView at the end of this method.
        View v = inflater.inflate(R.layout.calendar_main_view , null, false);
        Typeface typeface = ResourcesCompat.getFont(this.context, R.font.iransans_fanum);
        imbNextMonth   = v.findViewById(R.id.CMV_imbNextMonth);
        imbPrevMonth   = v.findViewById(R.id.CMV_imbPrevMonth);
        txtMonthName   = v.findViewById(R.id.CMV_txtMonthName);
        txtYearNumber  = v.findViewById(R.id.CMV_txtYearNumber);
        grdMonthList   = v.findViewById( R.id.CMV_grdMonthList );
        llMonthYearLayout = v.findViewById(R.id.CMV_llYearMonthLayout);

        txtMonthName.setTypeface(typeface);
        txtYearNumber.setTypeface(typeface);

        PersianDate persianDate = new PersianDate();
        currentDay = persianDate.getShDay();
        currentMonth = persianDate.getShMonth();
        currentYear = persianDate.getShYear();

        llMonthYearLayout.setOnTouchListener(new OnTouchListener(){// consume all touches on the month/year header
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Shows the month of today's date before the navigation buttons are wired.
        initCalendar();

        imbNextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextMonth();
            }
        });
        imbPrevMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrevMonth();
            }
        });
        addView(v);
    }

    private void initCalendar(){
        PersianDate persianDate = new PersianDate();
        initCalendar(persianDate);
    }

    private void initCalendar(final PersianDate pd){

        txtMonthName.setText(pd.monthName(pd.getShMonth()) + "");
        txtMonthName.setGravity(Gravity.CENTER);
        txtYearNumber.setText(pd.getShYear() + "");
        txtYearNumber.setGravity(Gravity.CENTER);
        year = pd.getShYear();
        month = pd.getShMonth();
        // On the constructor path pd is today, so the day is today's; navigation and refresh pass
        // the first of the month, so the day is 1.
        selectedDate = year + "/" + month + "/" + pd.getShDay();

        // The weekday of the first of the month is used directly as the padding count, so a first
        // that falls on weekday 3 gets three blank cells before the 1.
        int dayWeek = pd.initJalaliDate( year ,month,1).dayOfWeek();
        final ArrayList<Integer> daysList = DateCalculator.initMonthDays(year,month,1, dayWeek);
        // A new adapter and click listener are installed on every rebuild, so the captured year,
        // month and list always match the grid being shown.
        final DaysListAdapter adapter = new DaysListAdapter(context ,daysList , month, year);
        grdMonthList.setAdapter(adapter);
        grdMonthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the value of the clicked cell, which is 0 for padding.
                int day = adapter.daysList.get(position);
                if ( listenerOnDayClick != null && day != 0){// day 0 is a padding cell outside the month
                    selectedDate = year + "/"+ month+"/"+ day;
                    listenerOnDayClick.OnDayClick(year, month, day);


                }

                PersianDate pd = new PersianDate();

                // Clears the highlight layer of each cell before marking the clicked one; indexOf
                // returns the first match, and since day numbers are unique, each day cell is
                // reached once.
                for (int d : adapter.daysList) {


                    int index = adapter.daysList.indexOf(d);


                    ImageView firstChild = grdMonthList.getChildAt(index).findViewById(R.id.DIL_back);
                    firstChild.setBackgroundResource(android.R.color.transparent);


                }

                // The highlight goes on the separate DIL_back image, so it can show together with
                // the today or reminder background on the text view; padding cells get no
                // highlight.
                ImageView firstChild = grdMonthList.getChildAt(position).findViewById(R.id.DIL_back);
                if (day != 0)
                    firstChild.setBackgroundResource(R.drawable.background_circle_clear);

            }
        });
    }

    /**
     * Month 12 wraps to month 1 of the next year, for example 1402/12 becomes 1403/1; the grid is
     * rebuilt from the first of the new month before the listener is told.
     */
    private void goNextMonth(){
        month++;
        if (month> 12){
            year++;
            month =1;
        }
        PersianDate persianDate = new PersianDate();
        persianDate.initJalaliDate( year ,month,1);
        initCalendar(persianDate);

        if (listenerOnMonthChange != null)
            listenerOnMonthChange.OnMonthChange(year, month);
    }

    /**
     * Mirrors goNextMonth: month 1 wraps back to month 12 of the previous year, for example 1403/1
     * becomes 1402/12.
     */
    private void goPrevMonth(){
        month--;
        if (month<1){
            year--;
            month = 12;
        }
        PersianDate persianDate = new PersianDate();
        persianDate.initJalaliDate( year ,month,1);
        initCalendar(persianDate);
        if (listenerOnMonthChange != null)
            listenerOnMonthChange.OnMonthChange(year, month);
    }

    /**
     * Returns the last clicked day, or the day set by the last rebuild if no day has been clicked
     * since then.
     */
    public String getSelectedDate(){
        return selectedDate;
    }

    public void setVisibileMonthYearLayout(boolean isVisible){
        if (isVisible){
            llMonthYearLayout.setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the header's space in the layout rather than collapsing it the way
            // GONE would.
            llMonthYearLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Restyles the grid's current child views. Cells whose number is in countList get a white
     * circle and primary-colour text; other day cells get white text and either no background or,
     * for today, the red circle. today must hold at least two slash-separated integers, year first
     * and then month. An empty countList changes nothing, and blank padding cells are skipped by
     * the trim check.
     */
    public void setMonthDaysReminders( List<Integer> countList , String today ){

        for (int i=0;i<countList.size();i++) {
            for (int child = grdMonthList.getChildCount() - 1; child >= 0; child--) {

                TextView firstChild = grdMonthList.getChildAt(child).findViewById(R.id.DIL_txtText);
                // Every non-blank cell visited is reset to 16sp, whatever its reminder state.
                firstChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                if (firstChild.getText() != null && firstChild.getText().toString().trim().length() > 0) {
                    if (Integer.parseInt(firstChild.getText().toString().trim()) == countList.get(i)) {
                        firstChild.setBackgroundResource(R.drawable.background_circle_white);
                        firstChild.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                    }

                    // Checked against the whole list, so a cell that another entry matches keeps
                    // its reminder style on later passes.
                    if (!countList.contains(Integer.parseInt(firstChild.getText().toString().trim()))) {
                        firstChild.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        String[] date = today.split("/");

                        // With today given as 1403/2/10 and currentDay 10, only cell 10 keeps the
                        // red circle while 1403/2 is shown; every other unmarked cell loses its
                        // background.
                        if (Integer.parseInt(firstChild.getText().toString().trim()) != currentDay || month != Integer.parseInt(date[1]) || year != Integer.parseInt(date[0])) {
                            firstChild.setBackground(null);

                        } else {
                            firstChild.setBackgroundResource(R.drawable.background_circle_red);
                        }
                    }
                }

            }
        }


    }

    /**
     * Rebuilds the shown month from its first day, which resets selectedDate to day 1 and clears
     * the click highlight, and then notifies the month-change listener as navigation does.
     */
    public void refresh(){
        PersianDate persianDate = new PersianDate();
        persianDate.initJalaliDate( year ,month,1);
        initCalendar(persianDate);
        if (listenerOnMonthChange != null)
            listenerOnMonthChange.OnMonthChange(year, month);
    }

    /**
     * Passing null turns the callback off, but clicks still move the highlight circle.
     */
    public void setOnDayClickListener( OnDayClickListener listener ){
        this.listenerOnDayClick = listener ;
    }

    public void setOnMonthChange ( OnMonthChangeListener listener ){
        this.listenerOnMonthChange = listener;
    }


    /**
     * Called only for real days, never for padding cells, after selectedDate has been updated.
     */
    public interface OnDayClickListener{
        void OnDayClick( int year , int month , int day );
    }

    /**
     * Called with the newly shown year and month after a month change or refresh.
     */
    public interface OnMonthChangeListener{
        void OnMonthChange( int year , int month  );
    }

}
