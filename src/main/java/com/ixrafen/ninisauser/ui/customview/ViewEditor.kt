/*
 * Recolors widgets by reaching their private fields through reflection: the number picker's wheel
 * paint and the text input layout's default box stroke color. Each reflective step sits in a try
 * block, so a missing or renamed field is only logged and the widget is left partly styled.
 */
package com.ixrafen.ninisauser.ui.customview

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.widget.EditText
import android.widget.NumberPicker

import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R
import com.google.android.material.textfield.TextInputLayout

class ViewEditor {

    fun setNumberPickerTextColor(numberPicker: NumberPicker, color: Int) {
        try {
            // If this lookup or cast throws, a warning is logged and the loop below still recolors
            // the EditText children.
            val selectorWheelPaintField = numberPicker.javaClass.getDeclaredField("mSelectorWheelPaint")
            selectorWheelPaintField.isAccessible = true
            (selectorWheelPaintField.get(numberPicker) as Paint).color = color
        } catch (t: Throwable) {
            Log.w("setNPickerTextColor", t)
        }

        val count = numberPicker.childCount
        for (i in 0 until count) {
            val child = numberPicker.getChildAt(i)
            if (child is EditText)
                child.setTextColor(color)
        }
        // Redraws so that the new paint color shows at once.
        numberPicker.invalidate()
    }

    fun changeInputTextLayoutBoxStroke(context: Context, textInputLayout: TextInputLayout) {
        try {
            val inputTextLayoutClass = textInputLayout.javaClass
            // getDeclaredField searches only the runtime class, so for a subclass of
            // TextInputLayout this throws and the stroke color stays unchanged.
            val strokeColorField = inputTextLayoutClass.getDeclaredField("defaultStrokeColor")
            strokeColorField!!.isAccessible = true
            strokeColorField.setInt(textInputLayout, ContextCompat.getColor(context, R.color.color_box_stroke))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
