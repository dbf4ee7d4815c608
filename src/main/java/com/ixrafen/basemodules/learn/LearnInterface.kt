package com.ixrafen.basemodules.learn

/**
 * Callbacks for the learn screens.
 */
interface LearnInterface {
    interface OnItemClick {
        /**
         * On any item click. [id] determine which item is clicked
         */
        fun onClick(id: Int, courseType: Int, courseName: String)

    }


}
