/*
 * Sets the wallpaper as a WorkManager job. buildRequest packs the URL and the destination into the
 * input data. doWork then reads them back on the IO dispatcher, decodes the image and passes it to
 * WallpaperManager. A missing URL, an unreadable image or a thrown error each end in failure
 * rather than a retry.
 */
package dev.ralvirex.frames.data.workers

import android.app.WallpaperManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dev.ralvirex.frames.extensions.context.loadBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the image at the URL as the wallpaper of the home screen (0), the lock screen (1) or both (2).
 */
class WallpaperApplier(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Input built without buildRequest may lack the URL; that ends the job as failed.
        val url = inputData.getString(URL) ?: return@withContext Result.failure()
        // loadBitmap returns null for any unreadable source, which also fails the job.
        val bitmap = applicationContext.loadBitmap(url) ?: return@withContext Result.failure()
        // Any destination other than 0 or 1, including a missing one, applies to both screens.
        val which = when (inputData.getInt(DESTINATION, BOTH)) {
            HOME -> WallpaperManager.FLAG_SYSTEM
            LOCK -> WallpaperManager.FLAG_LOCK
            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        try {
            // A null crop hint uses the whole bitmap, and true allows the wallpaper to be backed
            // up.
            WallpaperManager.getInstance(applicationContext).setBitmap(bitmap, null, true, which)
            Result.success()
        } catch (_: Exception) {
            Result.failure()
        }
    }

    companion object {
        private const val URL = "url"
        private const val DESTINATION = "destination"
        private const val HOME = 0
        private const val LOCK = 1
        private const val BOTH = 2

        fun buildRequest(url: String, destination: Int): OneTimeWorkRequest? {
            // A blank URL gives null, so the caller has no request to enqueue.
            if (url.isBlank()) return null
            return OneTimeWorkRequestBuilder<WallpaperApplier>()
                .setInputData(workDataOf(URL to url, DESTINATION to destination))
                .build()
        }
    }
}
