/*
 * Builds short toasts whose content is an inflated custom layout holding a message text and an
 * optional icon. The constructor is private, so a toast can only come from one of the three nested
 * builders, which collect a message, a parent view group and an icon and then call it from
 * `build()`. The message builder takes any icon, while the warning and error builders always pass
 * the platform alert icon. The returned toast still has to be shown by the caller.
 */
package com.ixrafen.ninisauser.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ixrafen.ninisauser.R

class CustomToast private constructor(
    context: Context,
    message: String? = "",
    root: ViewGroup?,
    drawable: Drawable?
) :
    Toast(context) {
    /**
     * Inflates against `root` without attaching, so `root` only supplies layout parameters and may
     * be null.
     */
    init {
        val custom: View =
            LayoutInflater.from(context).inflate(R.layout.toast, root, false)
        val txvToast = custom.findViewById<AppCompatTextView>(R.id.toast_message)
        val imvToast = custom.findViewById<ImageView>(R.id.imv_toast)
        // A null icon collapses the image view with GONE, so the message takes the whole toast
        // instead of leaving an empty gap.
        if (drawable == null){
            imvToast.visibility = View.GONE
        }else{
            imvToast.setImageDrawable(drawable)
        }
        // A null message shows as empty text rather than the string "null".
        txvToast.text = message ?: ""
        view = custom
        duration = LENGTH_SHORT
    }

    companion object {

        /**
         * Each setter changes the builder in place and returns it through `apply`, so calls chain,
         * for example `MessageBuilder(ctx).setMessage("Saved").build()`.
         */
        data class MessageBuilder(
            val context: Context,
            private var message: String? = "",
            private var root: ViewGroup? = null,
            private var drawable: Drawable? = null
        ) {
            /**
             * Starts with null message, root and icon, so building right away gives an empty text
             * and a hidden icon.
             */
            constructor(context: Context) : this(context, null, null, null)

            fun setMessage(message: String?) = apply { this.message = message }
            fun setViewGroup(root: ViewGroup?) = apply { this.root = root }
            fun setDrawable(drawable: Drawable?) = apply { this.drawable = drawable }
            fun build(): CustomToast {
                return CustomToast(context, message, root, drawable)
            }
        }

        /**
         * Unlike the message builder, `setViewGroup` here takes a non-null group, and the icon
         * cannot be chosen.
         */
        data class WarningBuilder(
            val context: Context,
            private var message: String? = "",
            private var root: ViewGroup? = null
        ) {
            constructor(context: Context) : this(context, null, null)

            fun setMessage(message: String?) = apply { this.message = message }
            fun setViewGroup(root: ViewGroup) = apply { this.root = root }
            fun build(): CustomToast {
                return CustomToast(
                    context,
                    message,
                    root,
                    ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert)
                )
            }
        }


        /**
         * Builds exactly like the warning builder, using the same platform alert icon.
         */
        data class ErrorBuilder(
            val context: Context,
            private var message: String? = "",
            private var root: ViewGroup? = null
        ) {
            constructor(context: Context) : this(context, null, null)

            fun setMessage(message: String?) = apply { this.message = message }
            fun setViewGroup(root: ViewGroup) = apply { this.root = root }
            fun build(): CustomToast {
                return CustomToast(
                    context,
                    message,
                    root,
                    ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert)
                )
            }
        }

    }
}
