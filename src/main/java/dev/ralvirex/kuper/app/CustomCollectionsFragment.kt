/*
 * Reuses the collections section unchanged, except that a wallpaper tap launches
 * CustomViewerActivity.
 */
package dev.ralvirex.kuper.app

import dev.ralvirex.frames.ui.activities.ViewerActivity
import dev.ralvirex.frames.ui.fragments.CollectionsFragment

/**
 * The collections section, whose wallpaper taps open CustomViewerActivity.
 */
class CustomCollectionsFragment : CollectionsFragment() {
    override val viewerActivity: Class<out ViewerActivity>
        get() = CustomViewerActivity::class.java

    companion object {
        fun create(): CustomCollectionsFragment = CustomCollectionsFragment()
    }
}
