package dev.ralvirex.kuper.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingBottomNavigationHostTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = FloatingBottomNavigationHost(activity)

    // The red channel of the top row after a black-to-white edge in the middle of a 20 px row is blurred.
    private fun blurredEdge(height: Int): List<Int> {
        val bitmap = Bitmap.createBitmap(20, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        for (x in 10 until 20) for (y in 0 until height) bitmap.setPixel(x, y, Color.WHITE)
        host.setBackdropSnapshot(bitmap)
        assertTrue((0 until 20).all { Color.alpha(bitmap.getPixel(it, height - 1)) == 255 })
        return (0 until 20).map { Color.red(bitmap.getPixel(it, 0)) }
    }

    private fun softened(row: List<Int>) = row.count { it in 1..254 }

    @Test
    fun snapshotIsBlurredInPlaceWithTheStrengthsRadius() {
        // A box blur of radius r spreads the edge over 2r pixels; blur radius 20 px gives r = 20 / 8, rounded.
        val row = blurredEdge(5)
        assertEquals(6, softened(row))
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0), row.take(7))
        assertEquals(listOf(255, 255, 255, 255, 255, 255, 255), row.takeLast(7))
        host.blurStrengthMultiplier = 2f
        assertEquals(10, softened(blurredEdge(5)))
        // A weak blur still has radius 2.
        host.blurStrengthMultiplier = 0f
        assertEquals(4, softened(blurredEdge(5)))
        // A single-pixel row is left sharp.
        assertEquals(0, softened(blurredEdge(1)))
    }

    @Test
    fun refreshesAtMostOncePerIntervalAndForcedRefreshesRestartIt() {
        activity.setContentView(host)
        host.refreshOnGlobalLayoutEnabled = false
        host.minRefreshIntervalMs = 1000
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(3))
        val source = View(activity)
        fun refreshedWithin(ms: Long): Boolean {
            shadowOf(host).clearWasInvalidated()
            looper.idleFor(Duration.ofMillis(ms))
            return shadowOf(host).wasInvalidated()
        }
        host.setBackdropSource(source)
        assertTrue(refreshedWithin(100))
        // A request inside the interval waits for its end.
        host.setBackdropSource(source)
        assertFalse(refreshedWithin(800))
        assertTrue(refreshedWithin(200))
        assertFalse(refreshedWithin(2000))
        host.setBackdropSource(source)
        assertTrue(refreshedWithin(100))
        host.setBackdropSource(source)
        assertFalse(refreshedWithin(100))
        // A forced refresh runs at once, and the interval starts again from it.
        host.setBackdropSnapshot(null)
        assertTrue(refreshedWithin(100))
        host.setBackdropSource(source)
        assertFalse(refreshedWithin(800))
        assertTrue(refreshedWithin(200))
        assertFalse(refreshedWithin(2000))
    }
}
