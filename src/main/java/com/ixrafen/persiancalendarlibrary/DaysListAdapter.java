/*
 * Feeds a list of day cells, such as the one DateCalculator.initMonthDays builds, to a grid as
 * text cells in the app font. Entries from 1 to 31 show their number and other entries show blank.
 * The cell whose number is today's Persian day gets a red circle when the adapter's month and year
 * match today's. The adapter holds no selection state; PersianCalendarView reads daysList directly
 * and styles the cells after they are drawn.
 */
package com.ixrafen.persiancalendarlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import saman.zamani.persiandate.PersianDate;

public class DaysListAdapter extends BaseAdapter {
    Context context;
    /**
     * Cells in grid order, where 0 marks a padding cell before the first of the month;
     * PersianCalendarView's click handler reads this list by position.
     */
    ArrayList<Integer> daysList;
    int month = 0;
    int year = 0;
    /**
     * month and year are the ones this grid displays and are compared with today's Persian date to
     * decide which cell gets the red circle.
     */
    public DaysListAdapter(Context context, ArrayList<Integer> list , int month, int year) {
        this.context = context;
        daysList = list;
        this.month = month;
        this.year = year;
    }

    @Override
    public int getCount() {
        return daysList.size();
    }

    @Override
    public Object getItem(int position) {
        return daysList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when the grid has no view to recycle.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate( R.layout.day_item_layout , null , false );
        }


        TextView txtDayText = convertView.findViewById(R.id.DIL_txtText);
        Typeface typeface = ResourcesCompat.getFont(context, R.font.iransans_fanum);
        txtDayText.setTypeface(typeface);


        // The position indexes daysList directly, so positions run from 0 to getCount() - 1 and
        // include the padding cells.
        int n = daysList.get(position) ;

        // Only values from 1 to 31 are treated as days; the zeros used for padding fall to the
        // else branch.
        if (n >= 1 && n <=31) {
            txtDayText.setText(n + "");
            PersianDate persianDate = new PersianDate();
            // today is marked only in its own month of its own year
            if (month == persianDate.getShMonth() && year == persianDate.getShYear()){
                if (n == persianDate.getShDay())
                    txtDayText.setBackgroundResource(R.drawable.background_circle_red);
            }
        }
        else{
            // Padding cells get blank text so they take up a grid slot without showing a number.
            txtDayText.setText("  ");
        }

        return convertView;
    }
}
