/*
 * Builds GradientDrawable backgrounds in code: a status shape chosen by a boolean, a gradient
 * button, a dialog body and a dialog header. Each method creates a new drawable, so a caller can
 * change or tint one result without affecting the others. The Context given to the constructor is
 * used only to resolve the two status colour resources. Corner sizes go through
 * ConverterUtlis.dpToPx before they are set.
 */
package com.ixrafen.basemodules

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.ixrafen.basemodules.util.ConverterUtlis

class DrawableFactory(val context: Context) {

    /**
     * Fills a plain rectangle with the read colour when status is true, otherwise the unread
     * colour; corners rounded by 8dp.
     */
    fun createNotificationStatusShape(status:Boolean) :Drawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(
            if (status) ContextCompat.getColor(context,R.color.color_status_read) else ContextCompat.getColor(context,R.color.color_status_unread))
        gd.cornerRadius = ConverterUtlis.dpToPx(8f)
        return gd
    }

    fun defaultButtonDrawable(): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // There are two colour stops. With TOP_BOTTOM orientation the first stop sits at the top
        // edge and the second at the bottom edge.
        gradientDrawable.colors = intArrayOf(
            Color.parseColor("#FF4452"),
            Color.parseColor("#FF5D61")
        )
        gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        val rad = ConverterUtlis.dpToPx(24f)
        // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so eight equal values round every corner the same way.
        gradientDrawable.cornerRadii = floatArrayOf(rad,rad,rad,rad,rad,rad,rad,rad)
        return gradientDrawable
    }
    /**
     * This has the same geometry as defaultButtonDrawable; only the two colour stops differ.
     */
    fun dialogBackGround(): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.colors = intArrayOf(
            Color.parseColor("#FFDDBC"),
            Color.parseColor("#FF7892")
        )
        gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        val rad = ConverterUtlis.dpToPx(24f)
        gradientDrawable.cornerRadii = floatArrayOf(rad,rad,rad,rad,rad,rad,rad,rad)
        return gradientDrawable
    }
    fun dialogHeaderBackGround(): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // Both stops are equal, so the gradient paints one flat colour and the BOTTOM_TOP
        // orientation makes no visible difference.
        gradientDrawable.colors = intArrayOf(
            Color.parseColor("#FAFAFA"),
            Color.parseColor("#FAFAFA")
        )
        gradientDrawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        val rad = ConverterUtlis.dpToPx(24f)
        // only the top corners are rounded
        gradientDrawable.cornerRadii = floatArrayOf(rad,rad,rad,rad,0f,0f,0f,0f)
        return gradientDrawable
    }

}
