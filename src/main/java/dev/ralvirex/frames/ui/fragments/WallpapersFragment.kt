/*
 * Shows the wallpapers in a grid through WallpapersAdapter. The base class drives
 * setupRecyclerView, matchesFilter and showItems. A tap passes the adapter's current list to
 * ViewerActivity.open, so the viewer steps through exactly the wallpapers shown, filtered or not.
 */
package dev.ralvirex.frames.ui.fragments

import androidx.recyclerview.widget.GridLayoutManager
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity
import dev.ralvirex.frames.ui.adapters.WallpapersAdapter
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.frames.ui.widgets.StatefulRecyclerView

/**
 * The wallpapers grid; a tap opens viewerActivity on the shown list at that wallpaper.
 */
open class WallpapersFragment : BaseFramesFragment<Wallpaper>() {
    /**
     * Built lazily, so the arguments are read on first use, and the click lambda can refer to the
     * adapter itself.
     */
    private val wallpapersAdapter: WallpapersAdapter by lazy {
        WallpapersAdapter(
            { wallpaper, _ ->
                ViewerActivity.open(requireContext(), viewerActivity, wallpapersAdapter.wallpapers, wallpaper as Wallpaper)
            },
            loadSections = arguments?.getBoolean(LOAD_SECTIONS) ?: false,
        )
    }

    open val viewerActivity: Class<out ViewerActivity>
        get() = ViewerActivity::class.java

    override fun setupRecyclerView(recyclerView: StatefulRecyclerView) {
        recyclerView.layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.wallpapers_columns_count))
        recyclerView.adapter = wallpapersAdapter
    }

    /**
     * A match in either the name or the author keeps the wallpaper, ignoring case.
     */
    override fun matchesFilter(item: Wallpaper, filter: String): Boolean =
        item.name.contains(filter, ignoreCase = true) || item.author.contains(filter, ignoreCase = true)

    override fun showItems(items: List<Wallpaper>) {
        // The assignment refreshes the whole grid.
        wallpapersAdapter.wallpapers = items
    }

    companion object {
        /**
         * Argument: whether the fast scroller shows each wallpaper's initial.
         */
        const val LOAD_SECTIONS = "load_sections"
    }
}
