/*
 * Takes CustomViewerActivity through its storage-permission flow. answer() replies to each request
 * the way the system permission screen does: it sends an activity result with the names and
 * results extras that the AndroidX permission contract reads. A denial that may still be asked
 * again offers Retry, which asks once more. A denial that may not be asked again offers Settings,
 * which opens the app's details page. A grant shows neither a snackbar nor a status pill.
 */
package dev.ralvirex.kuper.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.google.android.material.R as MR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PermissionTest {
    @Test
    fun storageRefusalAsksAgainOrOpensSettingsAndGrantGoesOn() {
        TestHost.installWorkManager()
        val activity = Robolectric.buildActivity(CustomViewerActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        val text = { id: Int -> activity.findViewById<TextView?>(id)?.text?.toString() }
        // Answers the last request as the system's permission screen does.
        fun answer(result: Int, canAskAgain: Boolean) {
            val request = shadow.lastRequestedPermission
            assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
            // The rationale flag is set before the result arrives, because the activity's choice
            // between Retry and Settings follows from it.
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], canAskAgain)
            val screen = shadow.nextStartedActivityForResult
            // The matching request code is what routes the result back to the launcher that made
            // the request.
            assertEquals(request.requestCode, screen.requestCode)
            shadow.receiveResult(
                screen.intent, Activity.RESULT_OK,
                Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
            )
            // Half a second of looper time lets the snackbar appear, or disappear, before its text
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        fun tapAction() {
            activity.findViewById<TextView>(MR.id.snackbar_action).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }

        activity.requestStoragePermission()
        answer(PackageManager.PERMISSION_DENIED, canAskAgain = true)
        assertEquals("Storage permission is needed to save wallpapers", text(MR.id.snackbar_text))
        assertEquals("Retry", text(MR.id.snackbar_action))
        tapAction()
        // Retry closes the snackbar before the second request is answered.
        assertNull(text(MR.id.snackbar_action))
        answer(PackageManager.PERMISSION_DENIED, canAskAgain = false)
        assertEquals("Settings", text(MR.id.snackbar_action))
        tapAction()
        val settings = shadow.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The details page is for this app's own package, given as a package: URI.
        assertEquals("package:dev.ralvirex.kuper.app", settings.dataString)

        // On API 35 the viewer parks no download, so a grant has nothing to resume.
        activity.requestStoragePermission()
        answer(PackageManager.PERMISSION_GRANTED, canAskAgain = true)
        assertNull(text(MR.id.snackbar_text))
        assertNull(activity.findViewById(R.id.status_pill_text))
    }
}
