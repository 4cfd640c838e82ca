/*
 * Asks for storage write permission and reports the outcome. requestStoragePermission passes
 * straight to internalOnPermissionsGranted when the permission is held; otherwise it launches the
 * system request. A refusal shows a snackbar whose action either asks again or opens the app's
 * settings, depending on whether the system will still show the request. Subclasses react by
 * overriding internalOnPermissionsGranted.
 */
package dev.ralvirex.frames.ui.activities.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.frames.R
import unnamed.ClickDispatcher

abstract class BasePermissionsRequestActivity : AppCompatActivity() {
    /**
     * Registered while the activity is constructed, since registerForActivityResult must be called
     * before the activity is started.
     */
    private val storagePermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                internalOnPermissionsGranted(STORAGE_PERMISSION)
            } else {
                // The rationale check returns false once the user has chosen not to be asked
                // again, which sets canAskAgain to false.
                showPermissionRefused(
                    PermissionsResult(
                        STORAGE_PERMISSION,
                        shouldShowRequestPermissionRationale(STORAGE_PERMISSION)
                    )
                )
            }
        }

    fun requestStoragePermission() {
        // A permission already held skips the dialog and goes straight to the hook.
        if (ContextCompat.checkSelfPermission(this, STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            internalOnPermissionsGranted(STORAGE_PERMISSION)
        } else {
            storagePermissionRequest.launch(STORAGE_PERMISSION)
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    open fun internalOnPermissionsGranted(permission: String) {}

    private fun showPermissionRefused(result: PermissionsResult) {
        val snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            R.string.permission_denied,
            Snackbar.LENGTH_LONG
        )
        // The label follows the same canAskAgain test as the click handler, so "retry" asks again
        // and the other label opens settings.
        snackbar.setAction(
            if (result.canAskAgain) R.string.retry else R.string.open_settings,
            ClickDispatcher(result, this, snackbar, 0)
        )
        snackbar.show()
    }

    companion object {
        /**
         * The only permission this class requests.
         */
        private const val STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

        /**
         * Asks again while the system still shows the request, otherwise opens the app's settings.
         */
        @JvmStatic
        fun onPermissionSnackbarClick(
            result: PermissionsResult,
            activity: BasePermissionsRequestActivity,
            snackbar: Snackbar,
            view: View,
        ) {
            // Dismissed first so the snackbar doesn't linger over the dialog or the settings
            // screen.
            snackbar.dismiss()
            if (result.canAskAgain) {
                activity.requestStoragePermission()
            } else {
                // A package: URI opens the details page of this app.
                activity.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                )
            }
        }
    }
}
