/*
 * Reuses the wallpapers section with CustomViewerActivity as the viewer; the factories store,
 * under WallpapersFragment's key, whether sections should load.
 */
package dev.ralvirex.kuper.app

import androidx.core.os.bundleOf
import dev.ralvirex.frames.ui.activities.ViewerActivity
import dev.ralvirex.frames.ui.fragments.WallpapersFragment

/**
 * The wallpapers section, whose taps open CustomViewerActivity.
 */
class CustomWallpapersFragment : WallpapersFragment() {
    override val viewerActivity: Class<out ViewerActivity>
        get() = CustomViewerActivity::class.java

    companion object {
        /**
         * The flag travels in the arguments, so it survives recreation of the fragment.
         */
        fun create(loadSections: Boolean): CustomWallpapersFragment =
            CustomWallpapersFragment().apply { arguments = bundleOf(WallpapersFragment.LOAD_SECTIONS to loadSections) }

        fun createForFavs(loadSections: Boolean): CustomWallpapersFragment = create(loadSections)
    }
}
