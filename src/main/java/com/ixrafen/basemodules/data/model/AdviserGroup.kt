/*
 * Groups advisers under an id and title in memory, with no JSON mapping.
 */
package com.ixrafen.basemodules.data.model

import java.util.ArrayList

class AdviserGroup {

    var advsrList: ArrayList<Adviser>? = null

    var anotherUrl: String? = null
        private set

    fun setAnotherUrl(id : String, title : String){
    }

    var id: Int = 0
    var title: String? = null
}
