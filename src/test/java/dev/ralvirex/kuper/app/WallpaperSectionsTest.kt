/*
 * Starts MainActivity, picks a bottom navigation section and checks that a row in the list loaded
 * from the local wallpapers server opens the viewer with the right list. startOn restarts
 * WorkManager and selects the section, and startedViewer takes the intent MainActivity started and
 * builds CustomViewerActivity from it. The state of the next arrow shows which list the viewer
 * received: the whole set from the Wallpapers section, or only the items of the collection that
 * was opened.
 */
package dev.ralvirex.kuper.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WallpaperSectionsTest {
    /**
     * Reads the name of each row that is currently attached, in child order.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(dev.ralvirex.frames.R.id.wallpaper_name).text.toString() }

    /** Starts the app, with WorkManager up, and selects the given bottom navigation section. */
    private fun startOn(section: Int): MainActivity {
        TestHost.installWorkManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigation!!.selectedItemId = section
        return activity
    }

    /** Checks that the tap started CustomViewerActivity and starts it with that intent. */
    private fun startedViewer(activity: MainActivity): CustomViewerActivity {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CustomViewerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CustomViewerActivity::class.java, intent).setup().get()
    }

    @Test
    fun wallpaperTapOpensViewer() = TestHost.withWallpapersServer {
        val activity = startOn(dev.ralvirex.kuper.R.id.wallpapers)
        // A lambda, because the fragment and its list are looked up again on each poll.
        val list = { (activity.currentFragment as CustomWallpapersFragment).recyclerView!! }
        // The server lists four wallpapers, and Forest is the third.
        assertTrue(TestHost.idleUntil { list().childCount == 4 })
        assertEquals(listOf("Aurora", "Dune", "Forest", "Lagoon"), list().names())
        // Index 2 is Forest, which is not the last of four, so next stays enabled in the viewer.
        list().getChildAt(2).performClick()
        val viewer = startedViewer(activity)
        assertEquals("Forest", viewer.supportActionBar!!.title)
        assertTrue(viewer.findViewById<View>(dev.ralvirex.frames.R.id.go_next).isEnabled)
    }

    @Test
    fun collectionsOpenAndClose() = TestHost.withWallpapersServer {
        val activity = startOn(dev.ralvirex.kuper.R.id.collections)
        val list = { (activity.currentFragment as CustomCollectionsFragment).recyclerView!! }
        // Three collections are listed, and tapping Night at index 1 shows its two wallpapers.
        assertTrue(TestHost.idleUntil { list().childCount == 3 })
        assertEquals(listOf("Sky", "Night", "Earth"), list().names())
        list().getChildAt(1).performClick()
        assertTrue(TestHost.idleUntil { list().names() == listOf("Aurora", "Forest") })
        // Back leaves the open collection and returns to the list of collections, and the bottom
        // navigation stays on Collections.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(TestHost.idleUntil { list().names() == listOf("Sky", "Night", "Earth") })
        assertEquals(dev.ralvirex.kuper.R.id.collections, activity.currentItemId)
        // Index 2 is Earth, which holds Dune and Forest, and Forest is then tapped at index 1.
        list().getChildAt(2).performClick()
        assertTrue(TestHost.idleUntil { list().names() == listOf("Dune", "Forest") })
        list().getChildAt(1).performClick()
        // Forest is the last of the Earth collection, though not of all the wallpapers.
        val viewer = startedViewer(activity)
        assertEquals("Forest", viewer.supportActionBar!!.title)
        assertFalse(viewer.findViewById<View>(dev.ralvirex.frames.R.id.go_next).isEnabled)
    }
}
