/*
 * A LinearLayout that inflates the button layout into itself and places caller-supplied views in
 * its FrameLayout. Both add methods append to that frame, so several added views are stacked on
 * top of one another as FrameLayout children.
 */
package com.ixrafen.basemodules.authentication

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.ixrafen.basemodules.R

class ButtonContainer : LinearLayout {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(context, R.layout.button, this)
        lil_btnContainer = findViewById(R.id.frl_btnContainer)
    }


    /**
     * This stays null until the constructor's lookup, and the safe calls below do nothing while it
     * is null.
     */
    private var lil_btnContainer: FrameLayout? = null


    fun addView(view: View,drawable: Drawable?) {
        lil_btnContainer?.addView(view)
    }
    fun addButton(button: AppCompatButton) {
        lil_btnContainer?.addView(button)
    }

}
