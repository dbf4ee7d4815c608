package com.ixrafen.ninisauser

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.repositories.AuthenticationRepository
import com.android.volley.RequestQueue
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.VolleySingleton
import com.ixrafen.standin.StandInServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Helpers for the job tests: the stand-in server in this JVM with the app pointed at it, and waits on the main looper. */
object Jobs {

    /** The user the stand-in's data file registers. */
    const val MOBILE = "09120000001"
    /**
     * Every mobile passed to login uses this one password.
     */
    const val PASSWORD = "12345678"

    fun startServer(): StandInServer {
        // The address is read back from the server, so whatever port it binds works.
        val server = StandInServer.start(0)
        System.setProperty("ninisa.server", server.url())
        // Robolectric's clock starts near 1970, while the server and the app's own classes read the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        return server
    }

    /** The network drops (nothing answers at port 1), or comes back to [server]. */
    fun network(server: StandInServer, off: Boolean) =
        System.setProperty("ninisa.server", if (off) "http://127.0.0.1:1" else server.url())

    fun stop(server: StandInServer) {
        server.stop()
        System.clearProperty("ninisa.server")
        // not closed: Room 2.2's close can deadlock with an open still running on its IO thread
        NinisaDatabase.INSTANCE = null
        // ViewModelProviders.of keeps the first test's Application in a static factory; the next test needs its own
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // the app's one Volley queue is static too: replies to this test must not reach the next one's screens
        val volley = VolleySingleton::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (volley.get(null) as VolleySingleton?)?.let { singleton ->
            val queue = VolleySingleton::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }.get(singleton) as RequestQueue
            // Cancelled first so pending replies are dropped, then the queue's threads are
            // stopped.
            queue.cancelAll { true }
            queue.stop()
        }
        // The next test builds a fresh singleton and queue.
        volley.set(null, null)
    }

    /** Logs a user of the data file in (its first one unless told) through the app's own login chain (what the login screen runs). */
    fun login(context: Context, mobile: String = MOBILE) {
        val result = AuthenticationRepository(context).login(mobile, PASSWORD)
        // A LiveData chain only runs while observed. This empty observer keeps it active without a
        // lifecycle owner.
        result.observeForever { }
        val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // Waits for both the result and the stored ApiToken.
        waitUntil { result.value != null && prefs.getString("ApiToken", "")!!.isNotEmpty() }
    }

    /** Runs the main looper until the app's Volley queue has handed every reply to its caller. */
    fun waitForReplies() {
        val singleton = VolleySingleton::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        val queue = VolleySingleton::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }.get(singleton)
        // Volley's set of unfinished requests. It is read under its own lock because network
        // threads change it.
        val current = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue) as Set<*>
        waitUntil { synchronized(current) { current.isEmpty() } }
    }

    /** Runs the main looper until [done] holds; network replies arrive on other threads and are posted back to it. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Uses wall-clock time, because Robolectric's SystemClock does not advance by itself.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Checked only after done(), so a result that lands at the deadline still counts.
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            // Gives the network threads time to run between turns.
            Thread.sleep(20)
        }
    }
}
