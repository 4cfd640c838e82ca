package dev.ralvirex.frames.ui.activities

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.ArtworkSource

object MuzeiSettingsActivity {
    // Default callbacks of the Muzei settings: nothing to do.

    @JvmStatic
    fun onArtworkSourcePicked(source: ArtworkSource): Any = Unit

    @JvmStatic
    fun buildSettingsDialog(builder: MaterialAlertDialogBuilder): Any = Unit
}
