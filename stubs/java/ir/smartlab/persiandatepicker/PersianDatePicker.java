// Stand-in for the smartlab PersianDatePicker library (ir.smartlab.persiandatepicker), which no
// registry here serves. A view (usable from XML) with year, month and day wheels for a Jalali date.
package ir.smartlab.persiandatepicker;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.smartlab.persiandatepicker.util.PersianCalendar;

public class PersianDatePicker extends LinearLayout {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final NumberPicker yearNumberPicker;
    private final NumberPicker monthNumberPicker;
    private final NumberPicker dayNumberPicker;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    /**
     * XML attributes reach only LinearLayout here, so the year range always stays 100 either side
     * of today, while the library reads its own range attributes.
     */
    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        PersianCalendar today = new PersianCalendar();
        yearNumberPicker = addPicker(today.getPersianYear() - 100, today.getPersianYear() + 100);
        monthNumberPicker = addPicker(1, 12);
        monthNumberPicker.setDisplayedValues(MONTH_NAMES);
        dayNumberPicker = addPicker(1, 31);
        // The day wheel follows the length of the chosen month
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> updateDays();
        yearNumberPicker.setOnValueChangedListener(monthChanged);
        monthNumberPicker.setOnValueChangedListener(monthChanged);
        setDisplayPersianDate(today);
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        month.clear();
        month.set(yearNumberPicker.getValue(), monthNumberPicker.getValue() - 1, 1);
        dayNumberPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(yearNumberPicker.getValue(), monthNumberPicker.getValue(), dayNumberPicker.getValue());
        return date;
    }

    public void setDisplayPersianDate(PersianCalendar date) {
        yearNumberPicker.setValue(date.getPersianYear());
        monthNumberPicker.setValue(date.getPersianMonth());
        updateDays();
        dayNumberPicker.setValue(date.getPersianDay());
    }

    public NumberPicker getYearNumberPicker() {
        return yearNumberPicker;
    }
}
