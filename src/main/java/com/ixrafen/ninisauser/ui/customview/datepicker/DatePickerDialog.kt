/*
 * Dialog around a Persian date picker. OK sends the displayed date, as a short date string, to the
 * listener given at construction and then closes the dialog; Cancel only closes it. Call
 * initForBDate after construction to set the shown date and limit the year wheel.
 */
package com.ixrafen.ninisauser.ui.customview.datepicker

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R

import ir.smartlab.persiandatepicker.PersianDatePicker
import ir.smartlab.persiandatepicker.util.PersianCalendar

import saman.zamani.persiandate.PersianDate

class DatePickerDialog(context: Context, onOkClickListener: DatePickerInterface.OnOkClickListener) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_datepicker)

        window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window!!.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent))

        findViewById<Button>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The date is read at click time, so it is whatever the wheels show at that
                // moment.
                onOkClickListener.OnOkClickDatePicker(findViewById<PersianDatePicker>(R.id.datePickerDialog).getDisplayPersianDate()
                        .persianShortDate)
                this@DatePickerDialog.dismiss()
            }
        })
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@DatePickerDialog.dismiss()
            }
        })
    }

    fun getDatePicker(): PersianDatePicker? {
        return findViewById<PersianDatePicker>(R.id.datePickerDialog)
    }

    /**
     * Expects year/month/day joined by slashes, so "1370/2/9" gives year 1370, month 2 and day 9.
     * Fewer than three parts, or parts that are not numbers, throw instead of falling back to the
     * default.
     */
    fun initForBDate(date: String?) {

        val persianDate = PersianCalendar()
        val dates = date?.split("/")
        val initDate = PersianDate()

        if (date == null || date.isEmpty()) {
            // Null or empty input shows a fixed default date.
            persianDate.setPersianDate(1365, 7, 15)
        } else {
            persianDate.setPersianDate(dates!![0].toInt(), dates[1].toInt(), dates[2].toInt())
        }
        getDatePicker()?.setDisplayPersianDate(persianDate)
        // The year wheel runs from 1300 up to the current Persian year, taken from the PersianDate
        // created above.
        getDatePicker()?.getYearNumberPicker()?.maxValue = initDate.shYear
        getDatePicker()?.getYearNumberPicker()?.minValue = 1300

    }
}
