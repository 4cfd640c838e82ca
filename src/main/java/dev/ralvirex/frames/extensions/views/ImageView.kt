package dev.ralvirex.frames.extensions.views

import android.widget.ImageView
import dev.ralvirex.frames.extensions.context.loadBitmap
import java.util.concurrent.Executors

private val imageLoader = Executors.newFixedThreadPool(2)

/**
 * Loads the image off the main thread; a view that was bound to another URL meanwhile keeps its own.
 */
fun ImageView.loadImage(url: String?) {
    tag = url
    setImageDrawable(null)
    if (url.isNullOrBlank()) return
    val appContext = context.applicationContext
    imageLoader.execute {
        val bitmap = appContext.loadBitmap(url) ?: return@execute
        post { if (tag == url) setImageBitmap(bitmap) }
    }
}
