/*
 * Generic reply wrapper holding a status, a numeric Code, a message and a typed result.
 */
package com.ixrafen.basemodules.data.model

class FarasaBaseResponse<T> {

    constructor(status: String,Code:Int,message:String,result: T ) {
        this.status = status
        this.Code= Code
        this.message= message
        this.result = result

    }

    var status: String
    var Code:Int
    var message:String
    var result: T

}
