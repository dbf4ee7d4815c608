/*
 * Provides two loading-related views. One is a static builder for an empty-list placeholder that
 * shows a Lottie animation from a raw resource above a title and a description. The other is a
 * dialog with a transparent background that cannot be cancelled and shows a Lottie loading layout
 * once `dialogShow` is called. Because the dialog cannot be cancelled, the caller has to dismiss
 * it.
 */
package com.ixrafen.ninisauser.ui.customview

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.RawRes
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.ixrafen.ninisauser.R

class Loading {

    companion object {
        fun emptyList(context: Context, @RawRes rawRes: Int, title: String, content: String): View {
            // Inflating with a null parent drops the root's layout_ attributes, so the caller's
            // container decides the placeholder's size.
            val view = LayoutInflater.from(context).inflate(R.layout.empty_list, null, false)
            val lottie = view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            lottie.setAnimation(rawRes)
            val txvTitle = view.findViewById<TextView>(R.id.txv_emptyList_title)
            val txvDes = view.findViewById<TextView>(R.id.txv_emptyList)
            txvDes.text = content
            txvTitle.text = title
            return view
        }

        class BaseLoading(context: Context) : AlertDialog(context) {
            init {
                // A dialog's window exists once it is constructed, so the `!!` holds here; the
                // transparent drawable removes the default dialog frame around the animation.
                window!!.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.transparent
                    )
                )
                // Back presses and outside touches will not close the dialog; only an explicit
                // dismiss does.
                setCancelable(false)
            }

            fun dialogShow(context: Context) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.lottie_base_loading, null, false)
                // `show()` runs first because AlertDialog installs its own content when it is
                // first created, which would replace a content view set earlier.
                show()
                setContentView(view)
            }
        }
    }
}
