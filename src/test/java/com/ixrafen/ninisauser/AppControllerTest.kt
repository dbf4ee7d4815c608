/*
 * Checks, under Robolectric, that the application the runner builds is AppController and that
 * starting it created the "reminder" notification channel with its name and description taken from
 * string resources.
 */
package com.ixrafen.ninisauser

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {

    @Test
    fun startCreatesTheReminderChannel() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is AppController)
        // getNotificationChannel gives null for an unknown id, so a missing channel fails below
        // with a NullPointerException.
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("reminder")
        assertEquals(app.getString(R.string.channel_reminder), channel.name)
        assertEquals(app.getString(R.string.channel_reminder_description), channel.description)
    }
}
