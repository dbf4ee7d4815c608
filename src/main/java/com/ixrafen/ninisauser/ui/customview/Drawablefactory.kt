/*
 * Creates the linear gradient drawable used behind authentication screens, running from the start
 * color at the bottom to the end color at the top. Each call returns a new drawable, so callers
 * can change one instance without affecting others.
 */
package com.ixrafen.ninisauser.ui.customview

import android.content.Context
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R

class Drawablefactory {
    fun authGradientDrawable(context: Context): GradientDrawable {
        val gd = GradientDrawable()
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        // BOTTOM_TOP puts the first color of the array at the bottom edge and the second at the
        // top.
        gd.orientation = GradientDrawable.Orientation.BOTTOM_TOP
        gd.colors = intArrayOf(
            ContextCompat.getColor(context, R.color.color_login_background_gradient_start),
            ContextCompat.getColor(context, R.color.color_login_background_gradient_end)
        )
        gd.shape = GradientDrawable.RECTANGLE

        return gd
    }


}
