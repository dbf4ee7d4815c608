package com.ixrafen.ninisauser

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixrafen.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a user would: the stand-in server in this JVM, the app pointed at it, then the launcher activity
 * of the merged manifest (or -Dapp.activity=<class>). Prints the visible texts and writes target/screenshots/launch.png.
 * Not part of the normal test run (its name matches none of surefire's includes); see the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        // Same setup as Jobs.startServer, but without the clock reset.
        val server = StandInServer.start(0)
        System.setProperty("ninisa.server", server.url())
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = System.getProperty("app.activity")?.let { android.content.Intent().setClassName(context, it) }
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
            scenario.onActivity { activity ->
                val current = shadowOf(activity.application).nextStartedActivity?.component?.className
                println("Activity: ${activity.javaClass.name}" + (current?.let { " (it started $it)" } ?: ""))
                val root = activity.window.decorView
                printTexts(root)
                // createBitmap rejects a zero width or height, which an unlaid window has.
                val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The directory can be changed with -Dscreenshot.dir.
                val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
                FileOutputStream(File(dir, "launch.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${File(dir, "launch.png").absolutePath}")
            }
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        // Skips GONE and INVISIBLE subtrees alike.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
