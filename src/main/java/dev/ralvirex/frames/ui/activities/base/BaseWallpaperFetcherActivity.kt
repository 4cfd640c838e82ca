/*
 * Adds wallpaper loading and downloading to the permissions base activity. loadWallpapers reads
 * and parses the JSON list on the IO dispatcher and then hands the result, on the main thread, to
 * whichever fragments the subclass exposes. downloadWallpaper copies the image into app-specific
 * storage, shares it through a FileProvider URI and offers to open it. Both run in lifecycleScope,
 * so leaving the activity cancels them.
 */
package dev.ralvirex.frames.ui.activities.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.extensions.context.openUrlStream
import dev.ralvirex.frames.ui.fragments.CollectionsFragment
import dev.ralvirex.frames.ui.fragments.WallpapersFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickDispatcher
import java.io.File

abstract class BaseWallpaperFetcherActivity : BasePermissionsRequestActivity() {
    /**
     * Both default to null, so a subclass that exposes no fragment simply isn't given the list.
     */
    open val wallpapersFragment: WallpapersFragment?
        get() = null
    open val collectionsFragment: CollectionsFragment?
        get() = null

    /**
     * Reads the list that R.string.json_url names off the main thread and hands it to the
     * wallpapers and collections fragments. A list that can't be read counts as empty.
     */
    fun loadWallpapers() {
        // lifecycleScope cancels the load if the activity is destroyed first.
        lifecycleScope.launch {
            val wallpapers = withContext(Dispatchers.IO) {
                // Any failure, whether network, I/O or JSON, collapses to an empty list, so the
                // fragments are still updated.
                runCatching {
                    Wallpaper.listFromJson(
                        openUrlStream(getString(R.string.json_url)).bufferedReader().use { it.readText() }
                    )
                }.getOrDefault(emptyList())
            }
            // Runs on the main thread again after withContext returns.
            wallpapersFragment?.setItems(wallpapers)
            collectionsFragment?.setWallpapers(wallpapers)
        }
    }

    /**
     * The library's own download: copies the wallpaper into the app's pictures folder, then offers
     * to open it from a snackbar.
     */
    fun downloadWallpaper(wallpaper: Wallpaper) {
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                runCatching {
                    // The URL's last path segment names the file, so ".../walls/sea.png" gives
                    // "sea.png"; only a URL with no segment uses the wallpaper name plus ".jpg".
                    val name = Uri.parse(wallpaper.url).lastPathSegment ?: "${wallpaper.name}.jpg"
                    // A file of the same name is overwritten.
                    File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).also { target ->
                        openUrlStream(wallpaper.url).use { input ->
                            target.outputStream().use { input.copyTo(it) }
                        }
                    }
                }.getOrNull()
            }
            val content = findViewById<View>(android.R.id.content)
            // A null file means the copy failed somewhere, and only the error snackbar is shown.
            if (file == null) {
                Snackbar.make(content, R.string.unexpected_error_occurred, Snackbar.LENGTH_LONG).show()
                return@launch
            }
            // FileProvider rejects the file unless the "<package>.files" authority is declared for
            // the app with a path that covers it.
            val uri = FileProvider.getUriForFile(this@BaseWallpaperFetcherActivity, "$packageName.files", file)
            val snackbar = Snackbar.make(content, R.string.download_success, Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.open, ClickDispatcher(this@BaseWallpaperFetcherActivity, uri, file, 1))
            snackbar.show()
        }
    }

    companion object {
        /**
         * Opens the saved file in an app that views its type.
         */
        @JvmStatic
        fun onDownloadedWallpaperClick(activity: BaseWallpaperFetcherActivity, uri: Uri, file: File, view: View) {
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/*"
            try {
                // The read grant lets the chosen app open the content URI, which it couldn't read
                // otherwise.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            } catch (_: ActivityNotFoundException) {
                // Reached when no installed app handles the view intent.
                Toast.makeText(activity, R.string.unexpected_error_occurred, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
