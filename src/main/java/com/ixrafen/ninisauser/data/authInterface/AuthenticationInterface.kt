package com.ixrafen.ninisauser.data.authInterface

import com.ixrafen.basemodules.data.model.Authentication

/**
 * Container only; the callback contracts live in the nested interfaces.
 */
interface AuthenticationInterface {

    /**
     * Implemented by the host of the login and register fragments, which moves between them.
     */
    interface FragmentManager {
        fun openFirstRegisterFragment()
        /**
         * The first register step starts without data. The later steps each receive an
         * Authentication.
         */
        fun openSmsVerificarionFragment(authentication: Authentication)
        fun openSecondRegisterFragment(authentication: Authentication)
    }
}
