package dev.ralvirex.kuper.ui.fragments

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.kuper.R

object ComponentsFragment {
    /**
     * The dialog that tells what the Kustom pack is.
     */
    @JvmStatic
    fun buildComponentsDialog(builder: MaterialAlertDialogBuilder): Any {
        builder.setTitle(R.string.kustom_pack_title)
        builder.setMessage(R.string.kustom_pack_description)
        return Unit
    }
}
