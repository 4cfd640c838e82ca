/*
 * Parses the wallpaper list from a JSON array of objects and splits a wallpaper's collection field
 * into names.
 */
package dev.ralvirex.frames.data.models

import org.json.JSONArray
import java.io.Serializable

/**
 * One wallpaper of the JSON list. collections holds the names of its collections, comma separated.
 */
data class Wallpaper(
    val name: String,
    val url: String,
    val author: String = "",
    val collections: String = "",
) : Serializable {
    /**
     * Splits on commas, trims, and drops empties: " Nature, ,City " gives [Nature, City], and ""
     * gives an empty list.
     */
    val collectionNames: List<String>
        get() = collections.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    companion object {
        fun listFromJson(json: String): List<Wallpaper> {
            // Input that isn't a JSON array throws here; this method doesn't catch it.
            val array = JSONArray(json)
            // optString yields "" for a missing key, so an entry without a url is dropped by the
            // filter below.
            return (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                Wallpaper(
                    name = item.optString("name"),
                    url = item.optString("url"),
                    author = item.optString("author"),
                    collections = item.optString("collections"),
                )
            }.filter { it.url.isNotBlank() }
        }
    }
}
