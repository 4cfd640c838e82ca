/*
 * Copies one image, named by a URL string, into the device's picture storage as background work.
 * The source can be a bundled asset, a local file URI or an HTTP(S) address. buildRequest packs
 * the URL and a local-source flag into the input data and picks the network constraint. doWork
 * reads those values back and may wait for Wi-Fi when the preference asks for it. It then derives
 * a MIME type and file name from the URL alone, opens the source stream, and writes it through
 * MediaStore on Android 10+ or into a folder on older versions.
 */
package dev.ralvirex.kuper.app

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dev.ralvirex.frames.extensions.context.getAppName
import dev.ralvirex.frames.extensions.context.getPreferences
import dev.ralvirex.frames.extensions.resources.getDefaultWallpapersDownloadFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class ScopedWallpaperSaveWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Runs on the IO dispatcher because the network, asset and file reads all block. It returns
     * failure for a missing URL or any error while copying, retry when the Wi-Fi-only preference
     * blocks the download, and success otherwise.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // A missing or blank URL fails at once, because retrying would read the same input data
        // again.
        val downloadUrl =
            inputData.getString(DOWNLOAD_URL_KEY)?.takeIf { it.isNotBlank() } ?: return@withContext Result.failure()
        val isLocalSource = inputData.getBoolean(DOWNLOAD_IS_LOCAL_KEY, false)
        val prefs = applicationContext.getPreferences()
        // The Wi-Fi gate only applies to remote sources, so assets and local files are copied
        // whatever the preference says.
        if (!isLocalSource && prefs.shouldDownloadOnWiFiOnly) {
            // Looks up the manager by class first and then by service name. An exception in either
            // lookup counts as no manager.
            var connectivityManager: ConnectivityManager? = try {
                applicationContext.getSystemService(ConnectivityManager::class.java)
            } catch (_: Exception) {
                null
            }
            if (connectivityManager == null) {
                connectivityManager = try {
                    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                } catch (_: Exception) {
                    null
                }
            }
            // No manager, no active network, no capabilities or an exception all count as not
            // being on Wi-Fi.
            val isOnWiFi = connectivityManager?.let { manager ->
                try {
                    manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
                        ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                } catch (_: Exception) {
                    false
                }
            } ?: false
            // Returning retry hands the work back to WorkManager so it runs again later instead of
            // being dropped.
            if (!isOnWiFi) return@withContext Result.retry()
        }
        val mimeType = resolveMimeType(downloadUrl)
        val displayName = generateFileName(downloadUrl, mimeType)
        try {
            // use closes the source stream after either writer finishes or throws.
            openSourceStream(downloadUrl).use { input ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    writeToMediaStore(input, displayName, mimeType)
                } else {
                    writeToLegacyStorage(input, displayName)
                }
            }
            Result.success()
        } catch (_: Throwable) {
            // Any Throwable, including errors the writers rethrow, ends as a failure with no
            // retry.
            Result.failure()
        }
    }

    /**
     * The asset check must come first because ASSET_PREFIX itself starts with FILE_PREFIX.
     */
    private fun openSourceStream(url: String): InputStream {
        return when {
            url.startsWith(ASSET_PREFIX) -> applicationContext.assets.open(url.removePrefix(ASSET_PREFIX))
            // A URI with no path makes requireNotNull throw, and doWork turns that into a failure.
            url.startsWith(FILE_PREFIX) ->
                FileInputStream(File(requireNotNull(Uri.parse(url).path) { "Invalid file uri: $url" }))

            else -> (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15000
                readTimeout = 30000
                instanceFollowRedirects = true
            }.inputStream
        }
    }

    /**
     * Inserts a pending row, streams the bytes into it, then clears the pending flag. If any step
     * after the insert fails, the row is deleted.
     */
    private fun writeToMediaStore(inputStream: InputStream, displayName: String, mimeType: String) {
        val resolver = applicationContext.contentResolver
        val imagesCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // For example, the file lands in Pictures/<app name> on primary external storage.
        val relativePath = "${Environment.DIRECTORY_PICTURES}/${applicationContext.getAppName()}"
        val uriValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            // IS_PENDING = 1 keeps the entry hidden from other apps until the copy completes.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val targetUri = resolver.insert(imagesCollection, uriValues) ?: error("Unable to create MediaStore record")
        try {
            resolver.openOutputStream(targetUri)?.use { output ->
                inputStream.copyTo(output, DEFAULT_BUFFER_SIZE)
            } ?: throw IllegalStateException("Unable to open MediaStore output stream")
            // Clearing the values means the update only changes IS_PENDING and leaves the name,
            // type and path as they are.
            uriValues.clear()
            uriValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(targetUri, uriValues, null, null)
        } catch (exception: Exception) {
            // Deletes the half-written row before rethrowing, so no pending entry is left behind.
            resolver.delete(targetUri, null, null)
            throw exception
        }
    }

    private fun writeToLegacyStorage(inputStream: InputStream, displayName: String) {
        // The user-chosen folder from preferences wins; otherwise the default wallpapers folder is
        // used.
        val destinationDir = applicationContext.getPreferences().downloadsFolder ?: applicationContext.getDefaultWallpapersDownloadFolder()
        if (!destinationDir.exists()) destinationDir.mkdirs()
        // Avoids overwriting an existing file with the same name.
        val targetFile = destinationDir.uniqueFile(displayName)
        FileOutputStream(targetFile).use { output -> inputStream.copyTo(output, DEFAULT_BUFFER_SIZE) }
        // Scans the file so the gallery indexes it, using the type of the final name, which may
        // carry a counter suffix.
        MediaScannerConnection.scanFile(applicationContext, arrayOf(targetFile.absolutePath), arrayOf(resolveMimeType(targetFile.name)), null)
    }

    private fun resolveMimeType(url: String): String {
        // Drops the query, then takes the text after the last dot. A type the map does not know
        // falls back to image/jpeg.
        val extension = url.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.US)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: DEFAULT_MIME_TYPE
    }

    private fun generateFileName(url: String, mimeType: String): String {
        var rawName = when {
            // For assets, takes the text after the last slash, or the whole asset path when there
            // is no slash.
            url.startsWith(ASSET_PREFIX) -> url.removePrefix(ASSET_PREFIX).substringAfterLast('/', url.removePrefix(ASSET_PREFIX))
            url.startsWith(FILE_PREFIX) -> Uri.parse(url).lastPathSegment.orEmpty()
            else -> Uri.parse(url).lastPathSegment.orEmpty()
        }
        rawName = rawName.substringBefore('?')
        if (rawName.isBlank()) rawName = "wallpaper"
        // Any dot counts as an existing extension, so the name is kept as it is.
        if (rawName.contains('.')) return rawName
        // For example, "image/png" adds ".png"; a type the map cannot resolve adds ".jpg".
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { ".${it.lowercase(Locale.US)}" } ?: ".jpg"
        return rawName + extension
    }

    /**
     * Appends " (n)" before the extension until the name is free: "a.jpg" becomes "a (1).jpg",
     * then "a (2).jpg". A name with a leading dot, such as ".x", counts as having no extension.
     */
    private fun File.uniqueFile(displayName: String): File {
        var candidate = File(this, displayName)
        if (!candidate.exists()) return candidate
        val dotIndex = displayName.lastIndexOf('.')
        val base = if (dotIndex > 0) displayName.substring(0, dotIndex) else displayName
        val extension = if (dotIndex > 0) displayName.substring(dotIndex) else ""
        var counter = 1
        while (candidate.exists()) {
            candidate = File(this@uniqueFile, "$base (${counter++})$extension")
        }
        return candidate
    }

    companion object {
        private const val DOWNLOAD_URL_KEY = "download_url"
        private const val DOWNLOAD_IS_LOCAL_KEY = "download_is_local"
        private const val FILE_PREFIX = "file://"
        private const val ASSET_PREFIX = "file:///android_asset/"
        private const val DEFAULT_MIME_TYPE = "image/jpeg"

        fun buildRequest(url: String): OneTimeWorkRequest? {
            if (url.isBlank()) return null
            val isLocalSource = url.startsWith(FILE_PREFIX)
            val constraints =
                Constraints.Builder().setRequiredNetworkType(if (isLocalSource) NetworkType.NOT_REQUIRED else NetworkType.CONNECTED).build()
            // These keys are the ones doWork reads back.
            val inputData = workDataOf(DOWNLOAD_URL_KEY to url, DOWNLOAD_IS_LOCAL_KEY to isLocalSource)
            return try {
                OneTimeWorkRequestBuilder<ScopedWallpaperSaveWorker>()
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()
            } catch (_: Throwable) {
                null
            }
        }
    }
}
