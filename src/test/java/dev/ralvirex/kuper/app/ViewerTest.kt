/*
 * Drives the wallpaper viewer under Robolectric, from the intent that ViewerActivity.open builds
 * through each of its actions: stepping between wallpapers, saving to the media store, setting
 * home and lock wallpapers, the details and apply sheets, and the error paths. Each test goes
 * through open, which restarts WorkManager with TestHost.installWorkManager before the activity
 * starts. Actions go through tap, which selects a bottom navigation item and then runs the main
 * looper so that the work the item posts is done. Images come either from files under
 * stubs/wallpapers or from the local server that TestHost.withWallpapersServer runs, and
 * background work is waited for with TestHost.idleUntil.
 */
package dev.ralvirex.kuper.app

import android.app.WallpaperManager
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWallpaperManager
import stubs.WallpapersServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import com.google.android.material.R as MR
import dev.ralvirex.frames.R as FR

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ViewerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The name is lowercased to find the file, so stub("Aurora") points at
     * stubs/wallpapers/images/aurora.png, resolved against the working directory.
     */
    private fun stub(name: String, author: String = "") =
        Wallpaper(name, "file://" + File("stubs/wallpapers/images/${name.lowercase()}.png").absolutePath, author)

    /** Starts the viewer with the intent that ViewerActivity.open builds. */
    private fun <T : ViewerActivity> open(type: Class<T>, vararg wallpapers: Wallpaper): ActivityController<T> {
        // Started here, before the activity, because the download action enqueues its work through
        // WorkManager.
        TestHost.installWorkManager()
        var intent: Intent? = null
        // Catches the intent instead of starting anything, so buildActivity below gets exactly
        // what ViewerActivity.open put together.
        val host = object : ContextWrapper(app) {
            override fun startActivity(started: Intent) {
                intent = started
            }
        }
        // The first wallpaper is the one shown first, so an empty wallpapers list fails here on
        // wallpapers[0].
        ViewerActivity.open(host, type, wallpapers.toList(), wallpapers[0])
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun ViewerActivity.tap(id: Int) {
        // Selecting the item runs the bottom navigation listener as a user's tap would, and idling
        // then runs what the listener posted, such as showing a sheet.
        bottomNavigation!!.selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun CustomViewerActivity.pickDestination(destination: Int) {
        tap(FR.id.apply)
        val sheet = supportFragmentManager.findFragmentByTag("set_wallpaper_bottom_sheet")!!.requireView()
        // Index 0 picks home, 1 picks lock and 2 picks both, which matches the flags checked in
        // the apply loop.
        sheet.findViewById<View>(listOf(R.id.option_home, R.id.option_lock, R.id.option_both)[destination]).performClick()
    }

    private fun CustomViewerActivity.pill() = findViewById<TextView>(R.id.status_pill_text)

    /** A wallpaper of the stand-in server's list, by its http URL as the Wallpapers section gives it. */
    private fun served(name: String, author: String) =
        Wallpaper(name, "http://localhost:${WallpapersServer.PORT}/images/${name.lowercase()}.png", author)

    @Test
    fun viewerStepsSavesAppliesAndShowsDetails() = TestHost.withWallpapersServer {
        val activity = open(CustomViewerActivity::class.java, served("Aurora", "Ada Example"), served("Dune", "Ben Sample")).get()
        val bar = activity.supportActionBar!!
        assertEquals("Aurora" to "Ada Example", bar.title to bar.subtitle)
        // A second tap during the arrow's bounce still lets it settle at its resting size. Frames
        // follow the clock here, a few at a time, so the bounce is seen midway.
        val next = activity.findViewById<View>(FR.id.go_next)
        // With the choreographer paused, frames come only as idleFor moves the clock, and 8 steps
        // of 10 ms give 80 ms after each tap.
        ShadowChoreographer.setPaused(true)
        repeat(2) {
            next.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
            repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
        }
        // 80 ms after the second tap the arrow is still shrunk, so the bounce is under way when
        // this is checked.
        assertTrue(next.scaleX < 1f)
        ShadowChoreographer.setPaused(false)
        // Once unpaused, a second of clock lets the animation finish, so both scales come back to
        // exactly 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f to 1f, next.scaleX to next.scaleY)
        next.performClick()
        assertEquals("Dune" to "Ben Sample", bar.title to bar.subtitle)
        // With two wallpapers Dune is the last, so next is disabled, and previous leads back to
        // Aurora.
        assertFalse(activity.findViewById<View>(FR.id.go_next).isEnabled)
        activity.findViewById<View>(FR.id.go_previous).performClick()
        assertEquals("Aurora", bar.title)
        // Waits until the image from the server is loaded before saving it.
        assertTrue(TestHost.idleUntil { activity.findViewById<ImageView>(FR.id.wallpaper).drawable != null })

        // The resolver shadow records inserts and updates, and output for the registered URI goes
        // into saved, so the written bytes can be compared with the source file.
        val resolver = shadowOf(app.contentResolver)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), saved)
        activity.tap(FR.id.download)
        assertEquals("Saving", activity.pill().text.toString())
        // Saving enqueues exactly one work item, tagged with the worker's class name.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(ScopedWallpaperSaveWorker::class.java.name).get().size)
        // The download waits for a network, watched through a callback, until the system reports one.
        assertTrue(TestHost.idleUntil { shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isNotEmpty() })
        // No media row exists while there is no network, so the work has not run yet.
        assertTrue(resolver.insertStatements.isEmpty())
        TestHost.connectNetwork()
        // The save is waited for through its update statement, and once one exists the insert and
        // the bytes are checked below.
        assertTrue(TestHost.idleUntil { resolver.updateStatements.isNotEmpty() })
        // The display name is the lowercased wallpaper name plus .png, the same as the source
        // file's name.
        assertEquals("aurora.png", resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertArrayEquals(File("stubs/wallpapers/images/aurora.png").readBytes(), saved.toByteArray())

        val manager = shadowOf(WallpaperManager.getInstance(app))
        for (destination in 0..2) {
            // Clears the bitmaps set in the last round, so each round sees only its own
            // destination.
            ShadowWallpaperManager.reset()
            activity.pickDestination(destination)
            assertEquals("Setting up", activity.pill().text.toString())
            assertTrue(TestHost.idleUntil { activity.pill().text.toString() == "Done" })
            // Worked: destination 0 sets only FLAG_SYSTEM, 1 sets only FLAG_LOCK, and 2 sets both.
            assertEquals(destination != 1, manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null)
            assertEquals(destination != 0, manager.getBitmap(WallpaperManager.FLAG_LOCK) != null)
        }

        activity.tap(FR.id.details)
        val info = activity.supportFragmentManager.findFragmentByTag("wallpaper_info_bottom_sheet")!!.requireView()
        assertEquals("Aurora", info.findViewById<TextView>(R.id.wallpaper_name).text.toString())
        assertEquals("Ada Example", info.findViewById<TextView>(R.id.wallpaper_author).text.toString())
        // At least one palette entry is shown for the loaded image.
        assertTrue(info.findViewById<ViewGroup>(R.id.palette_container).childCount > 0)
    }

    @Test
    fun unreadableWallpaperShowsErrorAndHidesPill() {
        // The path doesn't exist, so loading fails, and that failure drives both error paths
        // below.
        val activity = open(CustomViewerActivity::class.java, Wallpaper("Gone", "file:///nowhere/gone.png")).get()
        activity.tap(FR.id.download)
        // The pill's grandparent is the container whose visibility is checked.
        val pill = activity.pill().parent.parent as View
        assertTrue(TestHost.idleUntil { ShadowToast.shownToastCount() == 1 })
        assertEquals("An unexpected error occurred", ShadowToast.getTextOfLatestToast())
        // A second of clock passes so the pill can finish hiding after the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, pill.visibility)
        // Applying to both destinations shows the pill again and then fails the same way, which
        // gives the second toast.
        activity.pickDestination(2)
        assertEquals(View.VISIBLE, pill.visibility)
        assertTrue(TestHost.idleUntil { ShadowToast.shownToastCount() == 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, pill.visibility)
    }

    // A sheet restored with the recreated activity has lost its wallpaper and its listener.
    @Test
    fun sheetsCloseWhenTheViewerIsRecreated() {
        val controller = open(CustomViewerActivity::class.java, stub("Aurora"))
        // Each pass opens one sheet, recreates the activity and checks that no fragment with that
        // tag is left.
        for ((item, tag) in listOf(FR.id.details to "wallpaper_info_bottom_sheet", FR.id.apply to "set_wallpaper_bottom_sheet")) {
            controller.get().tap(item)
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(controller.get().supportFragmentManager.findFragmentByTag(tag))
        }
    }

    @Test
    fun libraryDownloadReportsErrorOrOpensSavedFile() {
        // The plain ViewerActivity reports through a snackbar instead of the pill; the first
        // wallpaper can't be read and the second can.
        val activity = open(ViewerActivity::class.java, Wallpaper("Gone", "file:///nowhere/gone.png"), stub("Aurora")).get()
        // Returns the view only while it is shown, so a snackbar that has gone away reads as null.
        val text = { id: Int -> activity.findViewById<TextView?>(id)?.takeIf { it.isShown } }
        activity.tap(FR.id.download)
        assertTrue(TestHost.idleUntil { text(MR.id.snackbar_text)?.text.toString() == "An unexpected error occurred" })
        // Steps to Aurora, whose file exists.
        activity.findViewById<View>(FR.id.go_next).performClick()
        activity.tap(FR.id.download)
        assertTrue(TestHost.idleUntil { text(MR.id.snackbar_action)?.text.toString() == "Open" })
        text(MR.id.snackbar_action)!!.performClick()
        // The Open action starts a view intent for the saved file, with a content URI and the PNG
        // type.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://dev.ralvirex.kuper.app.files/pictures/aurora.png", intent.data.toString())
        assertEquals("image/png", intent.type)
        // The file itself is written to the app's external Pictures directory.
        assertTrue(File(activity.getExternalFilesDir("Pictures"), "aurora.png").length() > 0)
    }
}
