/*
 * Robolectric tests for the components gallery. They check the adapter's row arithmetic on its
 * own, then, in a started MainActivity, the grid spacing, the fast-scroll thumb and its jumps, and
 * the device wallpaper shown behind previews. gallery() starts the activity and waits until the
 * list has items. It can then swap in given components and idles again before tests read the view
 * holders. The wallpaper tests install DrawnWallpaper so that WallpaperManager returns the bitmap
 * that was set, and they switch the preview setting through the default shared preferences.
 */
package dev.ralvirex.kuper.app

import android.Manifest
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScroller
import dev.ralvirex.kuper.data.models.Component
import dev.ralvirex.kuper.data.models.Component.Type.WALLPAPER
import dev.ralvirex.kuper.data.models.Component.Type.WIDGET
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ComponentsGalleryTest {
    /**
     * Widgets come before wallpapers. For example, components(3, 1) gives W0 W1 W2 L0, with paths
     * under widgets/ and wallpapers/.
     */
    private fun components(widgets: Int, wallpapers: Int) =
        List(widgets) { Component(WIDGET, "widgets/w$it.kwgt", "W$it") } +
            List(wallpapers) { Component(WALLPAPER, "wallpapers/l$it.klwp", "L$it") }

    /** The gallery's list of a started MainActivity, showing the given components. */
    private fun gallery(components: List<Component>? = null): KuperStatefulRecyclerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The gallery must be MainActivity's first section; otherwise this cast throws.
        val fragment = activity.currentFragment as ComponentsGalleryFragment
        // Waits until the initial load fills the adapter, so the replacement below is not the
        // first content the list gets.
        TestHost.idleUntil { (fragment.recyclerView?.adapter?.itemCount ?: 0) > 0 }
        val list = fragment.recyclerView as KuperStatefulRecyclerView
        if (components != null) (list.adapter as ComponentsGalleryAdapter).components = components
        TestHost.idleUntil { true }
        return list
    }

    @Test
    fun rowArithmeticFollowsSeparatorsAndColumns() {
        // Rows: separator, W0 W1, W2, separator, L0
        val adapter = ComponentsGalleryAdapter(2) { _, _ -> }
        // With no components, every offset maps to row -1.
        assertEquals(-1, adapter.rowIndexForScrollOffset(0, 100, 40))
        adapter.components = components(3, 1)
        // Positions 0 to 5 are KWGT separator, W0, W1, W2, KLWP separator, L0.
        assertEquals(listOf(true, false, false, false, true, false), (0..5).map(adapter::isSeparatorPosition))
        // componentIndex restarts for each kind, so L0 is 0.
        assertEquals(listOf(-1, 0, 1, 2, -1, 0), (0..5).map(adapter::componentIndex))
        // With 2 columns, W2 wraps to column 0.
        assertEquals(listOf(-1, 0, 1, 0, -1, 0), (0..5).map(adapter::columnIndex))
        assertEquals(listOf(false, true, true, false, false, true), (0..5).map(adapter::isFirstComponentRow))
        assertEquals(5, adapter.rowCount())
        assertEquals(listOf(0, 1, 1, 2, 3, 4), (0..5).map(adapter::rowIndex))
        assertEquals(listOf(0, 1, 3, 4, 5, -1), (0..5).map(adapter::rowStartPosition))
        // With rows 100 tall and separators 40 tall, the total is 2 × 40 + 3 × 100 = 380. Row 6
        // does not exist, so heightBeforeRow clamps it to 380.
        assertEquals(380, adapter.totalRowsHeight(100, 40))
        assertEquals(listOf(0, 40, 140, 240, 280, 380, 380), (0..6).map { adapter.heightBeforeRow(it, 100, 40) })
        // Offsets clamp at both ends: -5 gives row 0 and 5000 gives row 4. Each boundary, such as
        // 40 or 140, starts the next row.
        assertEquals(listOf(0, 0, 1, 1, 2, 4, 4), listOf(-5, 39, 40, 139, 140, 379, 5000).map { adapter.rowIndexForScrollOffset(it, 100, 40) })
        // A separator's position, such as 4, already names the kind that it introduces.
        assertEquals(listOf("KWGT", "KWGT", "KLWP", "KLWP"), listOf(0, 3, 4, 5).map(adapter::getSectionName))
    }

    @Test
    fun decorationSpacesTheGridAroundSeparators() {
        val list = gallery(components(3, 1))
        val s = list.resources.getDimensionPixelSize(R.dimen.grids_spacing)
        fun offsets(includeEdge: Boolean) = (0..5).map { position ->
            Rect().also {
                ComponentsGridSpacingItemDecoration(2, s, includeEdge).getItemOffsets(
                    it, list.findViewHolderForAdapterPosition(position)!!.itemView, list, RecyclerView.State()
                )
            }
        }
        // Separators get no offsets at all.
        val none = Rect()
        // With edges, the outer sides get s and the inner sides s/2. Only a kind's first row gets
        // s on top, and every cell gets s at the bottom.
        assertEquals(
            listOf(none, Rect(s, s, s / 2, s), Rect(s / 2, s, s, s), Rect(s, 0, s / 2, s), none, Rect(s, s, s / 2, s)),
            offsets(true),
        )
        // Without edges, the outer sides and the bottoms get 0, the inner sides s/2, and rows
        // after a kind's first get s on top.
        assertEquals(
            listOf(none, Rect(0, 0, s / 2, 0), Rect(s / 2, 0, 0, 0), Rect(0, s, s / 2, 0), none, Rect(0, 0, s / 2, 0)),
            offsets(false),
        )
    }

    /**
     * Reads the fast-scroll library's private scrollbar and its thumb position through reflection.
     */
    private fun KuperStatefulRecyclerView.thumb(): Point {
        // Recomputes the thumb from the current scroll before the position is read.
        onUpdateScrollbar()
        val scroller = FastScrollRecyclerView::class.java.getDeclaredField("mScrollbar").apply { isAccessible = true }.get(this)
        return FastScroller::class.java.getDeclaredField("mThumbPosition").apply { isAccessible = true }.get(scroller) as Point
    }

    @Test
    fun thumbFollowsTheScrollAndJumpsLandWhereTheThumbSays() {
        val list = gallery(components(1, 0))
        // With a single component, the test expects the thumb position at (-1, -1).
        assertEquals(Point(-1, -1), list.thumb())
        (list.adapter as ComponentsGalleryAdapter).components = components(15, 9)
        list.scrollToPosition(0)
        TestHost.idleUntil { true }
        // The thumb's travel: its top runs from 0 at the start to bar at the end.
        val bar = list.height - list.scrollBarThumbHeight
        assertEquals(Point(list.width - list.scrollBarWidth, 0), list.thumb())
        // Returns the section name at the target; halfway through, the list is still among the
        // widgets.
        assertEquals("KWGT", list.scrollToPositionAtProgress(0.5f))
        TestHost.idleUntil { true }
        // Rows are taken as equally tall, though a kind's first row also has the top spacing.
        assertTrue(abs(list.thumb().y - bar / 2) <= list.resources.getDimensionPixelSize(R.dimen.grids_spacing))
        // Progress 1 reaches the end: the list can't scroll down, and the thumb rests at bar.
        assertEquals("KLWP", list.scrollToPositionAtProgress(1f))
        TestHost.idleUntil { true }
        assertFalse(list.canScrollVertically(1))
        assertEquals(bar, list.thumb().y)
        // Negative progress clamps to the start.
        assertEquals("KWGT", list.scrollToPositionAtProgress(-1f))
        TestHost.idleUntil { true }
        assertFalse(list.canScrollVertically(-1))
        assertEquals(0, list.thumb().y)
    }

    /** Robolectric's WallpaperManager keeps the wallpaper set but draws none; this hands it back. */
    @Implements(WallpaperManager::class)
    class DrawnWallpaper : ShadowWallpaperManager() {
        /**
         * Wraps the bitmap stored for FLAG_SYSTEM in a drawable, or returns null when none was
         * set.
         */
        @Implementation
        fun getDrawable(): Drawable? = getBitmap(WallpaperManager.FLAG_SYSTEM)
            ?.let { BitmapDrawable(RuntimeEnvironment.getApplication().resources, it) }
    }

    /**
     * Position 1 is the first component, right after the separator at 0.
     */
    private fun KuperStatefulRecyclerView.previewWallpaper(): ImageView =
        findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.device_wallpaper)

    /**
     * commit writes synchronously, so the value is stored before the gallery reads it.
     */
    private fun previewSetting(on: Boolean) = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean(AssetPreferences.previewWithWallpaperKey, on).commit()

    @Test
    @Config(shadows = [DrawnWallpaper::class])
    fun previewsSitOnTheDeviceWallpaperWhileTheSettingIsOn() {
        val wallpaper = Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888)
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper)
        previewSetting(true)
        val list = gallery()
        val preview = list.previewWallpaper()
        assertEquals(View.VISIBLE, preview.visibility)
        // sameAs compares size, config and pixels, so the preview holds exactly the 4×8 wallpaper.
        assertTrue((preview.drawable as BitmapDrawable).bitmap.sameAs(wallpaper))
    }

    @Test
    @Config(shadows = [DrawnWallpaper::class])
    fun storageGrantRefreshesTheGalleryWallpaper() {
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
            .setBitmap(Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888))
        val list = gallery()
        // The wallpaper is set, but the setting is still off, so no wallpaper shows.
        assertEquals(View.GONE, list.previewWallpaper().visibility)
        // The setting goes on first, then the storage grant is delivered, and the test expects the
        // grant to make the wallpaper visible.
        previewSetting(true)
        (list.context as MainActivity).internalOnPermissionsGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TestHost.idleUntil { true }
        assertEquals(View.VISIBLE, list.previewWallpaper().visibility)
    }
}
