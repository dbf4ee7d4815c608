package com.ixrafen.basemodules.awards

/**
 * Holds the nested listener type only; it declares nothing of its own.
 */
interface AwardsInterface {
    /**
     * Any tap on an award row; the row itself is not reported.
     */
    interface onItemClickListener {
        /**
         * No arguments, so one listener serves every row.
         */
        fun onClick()
    }
}
