package com.ixrafen.ninisauser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.activities.AuthenticationActivity
import com.ixrafen.ninisauser.ui.activities.SplashActivity
import com.ixrafen.ninisauser.ui.fragments.LoginFragment
import com.ixrafen.ninisauser.ui.fragments.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    private fun nextActivityFromSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashRoutesByTokenAndLoginOpensRegister() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("user", Context.MODE_PRIVATE)
        assertEquals(AuthenticationActivity::class.java.name, nextActivityFromSplash())
        prefs.edit().putString("ApiToken", "token-1").commit()
        assertEquals(MainActivity::class.java.name, nextActivityFromSplash())

        // The login screen comes first and leads on to registration
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val login = auth.supportFragmentManager.findFragmentById(R.id.frl_authentication) as LoginFragment
        login.requireView().findViewById<android.view.View>(R.id.txv_login_register).performClick()
        auth.supportFragmentManager.executePendingTransactions()
        assertTrue(auth.supportFragmentManager.findFragmentById(R.id.frl_authentication) is RegisterFragment)
    }
}
