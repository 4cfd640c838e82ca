package dev.ralvirex.kuper.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Does the host's part of a start: with the wallpapers stand-in running, WorkManager started by the
 * manifest's provider and the network reported, starts the activity that the launcher intent names
 * and writes its screen to target/screen.png.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppHost {
    @Test
    fun start() {
        TestHost.withWallpapersServer {
            // The host's part that Robolectric leaves out: the manifest's start-up provider and a network.
            TestHost.installWorkManager()
            TestHost.connectNetwork()
            val app = RuntimeEnvironment.getApplication()
            val intent = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // Lets the wallpapers list and the previews arrive from their background threads.
            TestHost.idleUntil(2_000) { false }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
