/*
 * Abstract LinearLayout base for evaluation item views, nesting two no-argument click callbacks,
 * one for a PDF button and one for a web button.
 */
package com.ixrafen.basemodules.evaluation.interfaces

import android.content.Context
import android.widget.LinearLayout

abstract class EvaluationItem(context: Context) : LinearLayout(context) {

    interface OnPdfButtonClickListener {
        fun onClick()
    }

    interface OnWebButtonClickListener {
        fun onClick()
    }

}
