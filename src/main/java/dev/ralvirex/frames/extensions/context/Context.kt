package dev.ralvirex.frames.extensions.context

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors
import dev.ralvirex.frames.data.Preferences
import java.io.File
import java.io.InputStream
import java.net.URL

private const val ASSET_PREFIX = "file:///android_asset/"

fun Context.boolean(@BoolRes res: Int, default: Boolean = false): Boolean =
    try {
        resources.getBoolean(res)
    } catch (_: Exception) {
        default
    }

fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

fun Context.getPreferences(): Preferences = Preferences(this)

@ColorInt
fun Context.resolveColor(@AttrRes attr: Int, @ColorInt default: Int = 0): Int =
    MaterialColors.getColor(this, attr, default)

/**
 * Opens an asset (file:///android_asset/...), a local file (file://...) or a network URL.
 */
fun Context.openUrlStream(url: String): InputStream = when {
    url.startsWith(ASSET_PREFIX) -> assets.open(url.removePrefix(ASSET_PREFIX))
    url.startsWith("file://") -> File(requireNotNull(Uri.parse(url).path)).inputStream()
    else -> URL(url).openStream()
}

/**
 * Decodes the image at the URL; null when it can't be read. Runs on the calling thread.
 */
fun Context.loadBitmap(url: String): Bitmap? =
    runCatching { openUrlStream(url).use(BitmapFactory::decodeStream) }.getOrNull()
