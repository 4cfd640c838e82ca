/*
 * Shows wallpapers one at a time from a list passed in the intent. open packs the list and the
 * starting index, and onCreate unpacks them. show is the single place that changes position, the
 * toolbar, the image and the enabled state of the arrows. position is saved across recreation, and
 * the bottom actions always act on the wallpaper at position.
 */
package dev.ralvirex.frames.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.extensions.views.loadImage
import dev.ralvirex.frames.ui.activities.base.BaseWallpaperFetcherActivity

/**
 * Shows one wallpaper of the list it was opened with; previous and next step through that list and
 * the bottom actions go to handleNavigationItemSelected.
 */
open class ViewerActivity : BaseWallpaperFetcherActivity() {
    /**
     * Subclasses can read the bar but only onCreate assigns it.
     */
    var bottomNavigation: BottomNavigationView? = null
        private set
    /**
     * Filled once in onCreate; show indexes into it.
     */
    private var wallpapers: List<Wallpaper> = emptyList()
    /**
     * Index of the displayed wallpaper; only show changes it.
     */
    private var position = 0

    open fun shouldLoadFavorites(): Boolean = true

    open fun canShowFavoritesButton(): Boolean = true

    open fun canModifyFavorites(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewer)
        setSupportActionBar(findViewById(R.id.toolbar))
        // A missing extra or one of another type gives an empty list, and show then displays
        // nothing.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        wallpapers = (intent.getSerializableExtra(WALLPAPERS) as? ArrayList<Wallpaper>).orEmpty()
        bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation).apply {
            // Every action is a one-off, so a tap on the item that shows as selected counts too.
            setOnItemSelectedListener { handleNavigationItemSelected(it.itemId, wallpapers.getOrNull(position)) }
            setOnItemReselectedListener { handleNavigationItemSelected(it.itemId, wallpapers.getOrNull(position)) }
        }
        // The arrows pass out-of-range indexes through; show ignores them.
        findViewById<View>(R.id.go_previous).setOnClickListener { show(position - 1) }
        findViewById<View>(R.id.go_next).setOnClickListener { show(position + 1) }
        // A saved position takes precedence over the intent's, so a rotation keeps the current
        // wallpaper.
        show(savedInstanceState?.getInt(POSITION) ?: intent.getIntExtra(POSITION, 0))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(POSITION, position)
    }

    /**
     * An index outside the list leaves everything unchanged, so at index 0 the previous arrow's
     * show(-1) does nothing.
     */
    private fun show(index: Int) {
        val wallpaper = wallpapers.getOrNull(index) ?: return
        position = index
        supportActionBar?.title = wallpaper.name
        supportActionBar?.subtitle = wallpaper.author
        findViewById<ImageView>(R.id.wallpaper).loadImage(wallpaper.url)
        // With 3 wallpapers, index 0 disables previous and index 2 disables next; a single
        // wallpaper disables both.
        findViewById<View>(R.id.go_previous).isEnabled = index > 0
        findViewById<View>(R.id.go_next).isEnabled = index < wallpapers.lastIndex
    }

    /**
     * Returns whether the item stays selected. The library's own download is the only action here.
     */
    open fun handleNavigationItemSelected(id: Int, wallpaper: Wallpaper?): Boolean {
        if (id == R.id.download && wallpaper != null) downloadWallpaper(wallpaper)
        // Returning false leaves no item marked as selected, whatever the action did.
        return false
    }

    companion object {
        private const val WALLPAPERS = "wallpapers"
        private const val POSITION = "position"

        /**
         * An ArrayList is put because the extra must be Serializable. indexOf uses data-class
         * equality, and a wallpaper not in the list gives -1, which becomes 0.
         */
        fun open(context: Context, activity: Class<out ViewerActivity>, wallpapers: List<Wallpaper>, wallpaper: Wallpaper) {
            context.startActivity(
                Intent(context, activity)
                    .putExtra(WALLPAPERS, ArrayList(wallpapers))
                    .putExtra(POSITION, wallpapers.indexOf(wallpaper).coerceAtLeast(0))
            )
        }
    }
}
