package com.ixrafen.basemodules.util

import android.content.res.Resources

class ConverterUtlis {

    companion object {

        /**
         * This method converts dp unit to equivalent pixels, depending on device density.
         */

        fun dpToPx(dp: Float): Float {
            // Uses the system display metrics, not an activity's, so it ignores any per-context
            // density override. For example 16dp at density 2.0 gives 32px.
            return dp * Resources.getSystem().getDisplayMetrics().density
        }

        /**
         * This method converts device specific pixels to density independent pixels.
         */

        fun pxToDp(px: Float): Float {
            // Inverse of dpToPx: 32px at density 2.0 gives 16dp.
            return px / Resources.getSystem().getDisplayMetrics().density
        }
    }

}
