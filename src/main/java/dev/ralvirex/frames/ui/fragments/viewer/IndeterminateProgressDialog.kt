package dev.ralvirex.frames.ui.fragments.viewer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator

object IndeterminateProgressDialog {
    /**
     * Gives the dialog a spinning progress indicator and keeps it from being cancelled.
     */
    @JvmStatic
    fun buildProgressDialog(builder: MaterialAlertDialogBuilder): Any {
        builder.setView(CircularProgressIndicator(builder.context).apply { isIndeterminate = true })
        builder.setCancelable(false)
        return Unit
    }
}
