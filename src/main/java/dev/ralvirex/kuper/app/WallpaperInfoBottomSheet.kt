/*
 * Fills the name, the author and the palette chips from fields the caller sets before the sheet is
 * shown.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import dev.ralvirex.frames.data.models.Wallpaper

/**
 * The wallpaper's name and author, and one chip per palette colour.
 */
class WallpaperInfoBottomSheet : LayoutBottomSheet(R.layout.bottom_sheet_wallpaper_info) {
    /**
     * When null, both texts stay empty.
     */
    var wallpaper: Wallpaper? = null
    /**
     * Each entry is a colour int used as one chip's card background.
     */
    var paletteColors: List<Int> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.wallpaper_name).text = wallpaper?.name
        view.findViewById<TextView>(R.id.wallpaper_author).text = wallpaper?.author
        val palette = view.findViewById<ViewGroup>(R.id.palette_container)
        // Chips are added in list order; an empty list leaves the container as the layout defines
        // it.
        paletteColors.forEach { color ->
            val chip = layoutInflater.inflate(R.layout.item_wallpaper_palette_chip, palette, false) as MaterialCardView
            chip.setCardBackgroundColor(color)
            palette.addView(chip)
        }
    }
}
