/*
 * Callback that receives the date confirmed in the date picker dialog, as a string.
 */
package com.ixrafen.ninisauser.ui.customview.datepicker

interface DatePickerInterface {
    interface OnOkClickListener {
        fun OnOkClickDatePicker(date: String)
    }

}
