/*
 * Runs ScopedWallpaperSaveWorker through WorkManager against Robolectric's shadow ContentResolver
 * and a loopback HTTP server that serves one fixed body for every path. setUp registers an output
 * stream for each of the first four image rows, and the helpers assume inserted rows are numbered
 * from 1 in insert order. save() enqueues one request and waits for its outcome. row() and
 * assertRow() then rebuild and check the MediaStore row that the worker left. Together the tests
 * cover local asset, file and HTTP sources, the Wi-Fi-only retry, how names and MIME types are
 * chosen, and cleanup after failures.
 */
package dev.ralvirex.kuper.app

import android.app.Application
import android.content.ContentValues
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import android.provider.MediaStore
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ScopedWallpaperSaveWorkerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val resolver = shadowOf(app.contentResolver)
    private val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    /**
     * Four streams are enough, since no test saves more than four times.
     */
    private val outputs = (1..4).map { ByteArrayOutputStream() }
    /**
     * The bytes count up and wrap every 256, so a copy that drops, repeats or reorders bytes will
     * not compare equal.
     */
    private val body = ByteArray(20_000) { it.toByte() }
    /**
     * Port 0 lets the system pick a free port on loopback, and the http prefix reads that port
     * back.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        start()
    }
    private val http = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        TestHost.installWorkManager()
        TestHost.connectNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
        // Each stream is tied to the URI the shadow resolver is expected to give the inserted row
        // with the same number.
        outputs.forEachIndexed { i, out -> resolver.registerOutputStream(Uri.withAppendedPath(images, "${i + 1}"), out) }
    }

    @After
    fun tearDown() = server.stop(0)

    private fun save(url: String): WorkInfo {
        val request = ScopedWallpaperSaveWorker.buildRequest(url)!!
        val manager = WorkManager.getInstance(app)
        manager.enqueue(request)
        lateinit var info: WorkInfo
        // The wait ends when the work has finished, or when it is enqueued again after at least
        // one run, which is how a retry appears. The url doubles as the failure message.
        assertTrue(url, TestHost.idleUntil {
            info = manager.getWorkInfoById(request.id).get()!!
            info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0
        })
        return info
    }

    // The MediaStore row as the worker left it: the insert's values with its later updates.
    private fun row(index: Int): ContentValues {
        // The row URI is rebuilt from the insert's collection URI and index + 1, following the
        // numbering set up in setUp.
        val insert = resolver.insertStatements[index]
        val uri = Uri.withAppendedPath(insert.uri, "${index + 1}")
        return ContentValues(insert.contentValues).apply {
            resolver.updateStatements.filter { it.uri == uri }.forEach { putAll(it.contentValues) }
        }
    }

    private fun assertRow(index: Int, name: String, type: String) {
        val row = row(index)
        assertEquals(name, row.getAsString(MediaColumns.DISPLAY_NAME))
        assertEquals(type, row.getAsString(MediaColumns.MIME_TYPE))
        assertEquals("Pictures/Kuper", row.getAsString(MediaColumns.RELATIVE_PATH))
        // Rows finish with IS_PENDING at 0, so each one must have been cleared by a later update.
        assertEquals(0, row.getAsInteger(MediaColumns.IS_PENDING))
    }

    @Test
    fun savesAssetFileAndHttpUrlsAsNewPictureRows() {
        val file = File(app.cacheDir, "wall.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val asset = "file:///android_asset/widgets/clock.kwgt"
        for (url in listOf(asset, "file://${file.path}", "$http/images/aurora.png", asset)) {
            assertEquals(WorkInfo.State.SUCCEEDED, save(url).state)
        }
        val assetBytes = app.assets.open("widgets/clock.kwgt").use { it.readBytes() }
        // An extension with no image type behind it still gets image/jpeg.
        assertRow(0, "clock.kwgt", "image/jpeg")
        assertRow(1, "wall.png", "image/png")
        assertRow(2, "aurora.png", "image/png")
        // The same asset again is a new row of its own; nothing already saved is written over.
        assertRow(3, "clock.kwgt", "image/jpeg")
        assertEquals(4, resolver.insertStatements.size)
        // Updates only ever change IS_PENDING; the name, type and path come from the insert alone.
        assertTrue(resolver.updateStatements.all { it.contentValues.keySet() == setOf(MediaColumns.IS_PENDING) })
        assertArrayEquals(assetBytes, outputs[0].toByteArray())
        assertArrayEquals(byteArrayOf(1, 2, 3), outputs[1].toByteArray())
        assertArrayEquals(body, outputs[2].toByteArray())
        assertArrayEquals(assetBytes, outputs[3].toByteArray())
    }

    @Test
    fun wifiOnlyRetriesNetworkSourcesOffWifi() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_on_wifi_only", true).commit()
        val retried = save("$http/a.png")
        // On cellular with Wi-Fi-only on, the HTTP save is retried after one attempt and never
        // inserts a row.
        assertEquals(WorkInfo.State.ENQUEUED, retried.state)
        assertEquals(1, retried.runAttemptCount)
        assertTrue(resolver.insertStatements.isEmpty())
        // Local sources ignore the setting.
        val file = File(app.cacheDir, "local.png").apply { writeBytes(byteArrayOf(9)) }
        assertEquals(WorkInfo.State.SUCCEEDED, save("file://${file.path}").state)
        TestHost.connectNetwork(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(WorkInfo.State.SUCCEEDED, save("$http/b.png").state)
        // Index 1, because the retried HTTP save added no row and the local file took index 0.
        assertRow(1, "b.png", "image/png")
    }

    @Test
    fun namesAndTypesComeFromTheUrlText() {
        // A blank URL gets no request at all.
        assertNull(ScopedWallpaperSaveWorker.buildRequest(" "))
        File(app.cacheDir, "photo.JPG").writeBytes(byteArrayOf(1))
        File(app.cacheDir, "plain").writeBytes(byteArrayOf(1))
        // The query is dropped before the name is taken, so "?x=1.png" does not change the type. A
        // name without an extension gets ".jpg", and an empty path falls back to "wallpaper.jpg".
        for (url in listOf("$http/img.webp?x=1.png", "file://${app.cacheDir}/photo.JPG?v=2", "file://${app.cacheDir}/plain", "$http/")) {
            assertEquals(WorkInfo.State.SUCCEEDED, save(url).state)
        }
        assertRow(0, "img.webp", "image/webp")
        // The extension is matched whatever its case, and the displayed name keeps the case it
        // had.
        assertRow(1, "photo.JPG", "image/jpeg")
        assertRow(2, "plain.jpg", "image/jpeg")
        assertRow(3, "wallpaper.jpg", "image/jpeg")
    }

    @Test
    fun failuresLeaveNoRow() {
        // A missing file fails before anything is inserted.
        assertEquals(WorkInfo.State.FAILED, save("file://${app.cacheDir}/missing.png").state)
        assertTrue(resolver.insertStatements.isEmpty())
        // A row whose copy fails half way is deleted again.
        val row = Uri.withAppendedPath(images, "1")
        // Replaces the stream registered in setUp for row 1, so the write into the new row fails
        // part way.
        resolver.registerOutputStream(row, object : OutputStream() {
            override fun write(b: Int) = throw IOException("disk full")
        })
        assertEquals(WorkInfo.State.FAILED, save("$http/x.png").state)
        // The one row that was inserted is the one deleted.
        assertEquals(listOf(row), resolver.deleteStatements.map { it.uri })
    }
}
