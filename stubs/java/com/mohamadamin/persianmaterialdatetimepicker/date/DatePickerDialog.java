// Stand-in for PersianMaterialDateTimePicker (com.mohamadamin.persianmaterialdatetimepicker), which
// no registry here serves. A dialog with year, month and day wheels for a Jalali date; the chosen
// date goes to the listener with the month counted from 0, like the original.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * The date is picked on three number wheels, the year limited to 100 either side of the given
 * year, where the library shows a month's calendar grid instead.
 */
public class DatePickerDialog extends DialogFragment {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private OnDateSetListener callBack;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog() {
    }

    /**
     * The listener and the date live only in fields, not in saved state, so a dialog the system
     * recreates loses them; the library restores its selection.
     */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        final NumberPicker yearPicker = addPicker(layout, year - 100, year + 100, year);
        final NumberPicker monthPicker = addPicker(layout, 0, 11, monthOfYear);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        final NumberPicker dayPicker = addPicker(layout, 1, daysIn(year, monthOfYear), dayOfMonth);
        // The day wheel follows the length of the chosen month
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) ->
                dayPicker.setMaxValue(daysIn(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("تایید", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onDateSet(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    private static NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
