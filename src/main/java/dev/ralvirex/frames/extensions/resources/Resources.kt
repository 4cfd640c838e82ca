/*
 * Gives the default download folder: a folder named after the app inside the shared Pictures
 * directory.
 */
package dev.ralvirex.frames.extensions.resources

import android.content.Context
import android.os.Environment
import dev.ralvirex.frames.extensions.context.getAppName
import java.io.File

/**
 * The suppression covers the deprecated public-directory call.
 */
@Suppress("DEPRECATION")
fun Context.getDefaultWallpapersDownloadFolder(): File =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppName())
