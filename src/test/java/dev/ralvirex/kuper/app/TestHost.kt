package dev.ralvirex.kuper.app

import android.annotation.SuppressLint
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf
import stubs.WallpapersServer
import java.util.concurrent.Executors

/**
 * The host's parts that Robolectric leaves out, shared by the tests.
 */
object TestHost {
    /**
     * Starts WorkManager as the manifest's start-up provider would on a device, on one background
     * thread. Robolectric makes a new application for each test, so the last one's goes first.
     */
    @SuppressLint("RestrictedApi")
    fun installWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(
            ApplicationProvider.getApplicationContext(),
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        )
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work between runs.
     */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /**
     * Runs the block with the wallpapers stand-in serving on the port that R.string.json_url names.
     */
    fun <T> withWallpapersServer(block: () -> T): T {
        val server = WallpapersServer.start(WallpapersServer.PORT)
        try {
            return block()
        } finally {
            server.stop(0)
        }
    }
}
