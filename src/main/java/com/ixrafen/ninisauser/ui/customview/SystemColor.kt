/*
 * Sets up the status bar area on Android 5.0 and later by making the status bar transparent and
 * setting the window background behind it. One variant uses the app's primary background drawable,
 * and the other uses the flat end color of the primary palette for authentication screens. On
 * older versions both methods do nothing.
 */
package com.ixrafen.ninisauser.ui.customview

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R

class SystemColor {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setStatusBarGradiant(activity: Activity) {
        // The runtime check backs up `@TargetApi`, which only silences lint; `statusBarColor` does
        // not exist below this level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val background =
                ContextCompat.getDrawable(activity, R.drawable.primary_background)
            // Without this flag the window does not draw the system bar backgrounds itself, and
            // the status bar color set below is ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A transparent status bar lets the window background set next show in the status bar
            // area.
            window.statusBarColor =
                ContextCompat.getColor(activity, android.R.color.transparent)
            window.setBackgroundDrawable(background)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setStatusBarGradiantAuthentication(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val background =
                ContextCompat.getColor(activity, R.color.colorPrimaryEnd)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor =
                ContextCompat.getColor(activity, android.R.color.transparent)
            // The color int is wrapped in a ColorDrawable because `setBackgroundDrawable` takes a
            // drawable, not a color.
            window.setBackgroundDrawable(ColorDrawable(background))
        }
    }
}
