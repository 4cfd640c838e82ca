/*
 * Builds the settings screen from res/xml/preferences.xml and, when the host is a
 * SettingsActivity, fills the version row with the dashboard's name and version.
 */
package dev.ralvirex.frames.ui.fragments

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.SettingsActivity

/**
 * The settings of res/xml/preferences.xml; the version row names the dashboard and its version.
 */
open class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // Under any other host the version row keeps the title and summary from the XML.
        val activity = activity as? SettingsActivity ?: return
        // A layout without the version key is skipped.
        findPreference<Preference>(VERSION)?.apply {
            title = activity.getDashboardName()
            summary = activity.getDashboardVersion()
        }
    }

    companion object {
        const val VERSION = "app_version"
    }
}
