/*
 * Holds a status flag and a message, both null until assigned.
 */
package com.ixrafen.basemodules.data.model

class ApiCall {
    var status: Boolean? = null
    var message: String? = null
}
