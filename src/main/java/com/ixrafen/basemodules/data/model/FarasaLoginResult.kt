/*
 * Holds the token from a login result, which may be null.
 */
package com.ixrafen.basemodules.data.model

class FarasaLoginResult {
    var token: String? = null
    constructor(token:String?){
        this.token=token
    }

}
