/*
 * Adapter of the wallpaper grids that binds each item through WallpaperViewHolder with the shared
 * click callback. Assigning wallpapers replaces the whole list and refreshes it. When loadSections
 * is set, it also supplies the fast scroller's section labels.
 */
package dev.ralvirex.frames.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.viewholders.WallpaperViewHolder

class WallpapersAdapter(
    private val onClick: (Any?, Any?) -> Any?,
    private val loadSections: Boolean = false,
) : RecyclerView.Adapter<WallpaperViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    var wallpapers: List<Wallpaper> = emptyList()
        /**
         * Any assignment rebinds every row, even when only a few items changed.
         */
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = wallpapers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder =
        WallpaperViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false))

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) =
        holder.bind(wallpapers[position], onClick)

    /**
     * The label is the uppercased first letter of the name, so "sunset" gives "S"; an empty name,
     * a position out of range or disabled sections give "".
     */
    override fun getSectionName(position: Int): String =
        if (loadSections) wallpapers.getOrNull(position)?.name?.take(1)?.uppercase().orEmpty() else ""
}
