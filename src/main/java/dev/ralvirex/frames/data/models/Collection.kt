/*
 * A collection's name and the wallpapers filed under it.
 */
package dev.ralvirex.frames.data.models

data class Collection(
    val name: String,
    val wallpapers: List<Wallpaper>,
)
