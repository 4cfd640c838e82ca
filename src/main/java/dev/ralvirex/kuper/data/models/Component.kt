package dev.ralvirex.kuper.data.models

import android.graphics.Bitmap
import androidx.annotation.StringRes
import dev.ralvirex.kuper.R

/**
 * A Kustom preset shipped in the app's assets: path is its asset path, preview its thumbnail.
 */
data class Component(
    val type: Type,
    val path: String,
    val name: String,
    val preview: Bitmap? = null,
) {
    /**
     * The kind of preset: the assets folder that holds it, its file extension, the Kustom app that
     * opens it and the title of its section.
     */
    enum class Type(val folder: String, val extension: String, val app: String, @StringRes val title: Int) {
        WIDGET("widgets", "kwgt", "KWGT", R.string.kwgt_widgets),
        WALLPAPER("wallpapers", "klwp", "KLWP", R.string.klwp_themes),
    }
}
