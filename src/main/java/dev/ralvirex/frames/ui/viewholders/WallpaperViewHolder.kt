/*
 * Binds one wallpaper row: its name and author texts, its image loaded from the wallpaper's url,
 * and a click listener on the whole row.
 */
package dev.ralvirex.frames.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.extensions.views.loadImage
import unnamed.ClickDispatcher

class WallpaperViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val image: ImageView = view.findViewById(R.id.wallpaper_image)
    private val name: TextView = view.findViewById(R.id.wallpaper_name)
    private val author: TextView = view.findViewById(R.id.wallpaper_author)

    fun bind(wallpaper: Wallpaper, onClick: (Any?, Any?) -> Any?) {
        name.text = wallpaper.name
        author.text = wallpaper.author
        image.loadImage(wallpaper.url)
        itemView.setOnClickListener(ClickDispatcher(onClick, wallpaper, this, 3))
    }

    companion object {
        @JvmStatic
        fun onWallpaperClick(callback: (Any?, Any?) -> Any?, wallpaper: Wallpaper, holder: WallpaperViewHolder, view: View) {
            // The tapped view is not passed on; the callback gets the wallpaper and this holder,
            // in that order.
            callback.invoke(wallpaper, holder)
        }
    }
}
