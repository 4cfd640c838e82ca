package dev.ralvirex.kuper.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import dev.ralvirex.frames.data.Preferences
import dev.ralvirex.frames.ui.fragments.SettingsFragment
import dev.ralvirex.kuper.app.preferences.InlineThemePreference
import unnamed.SettingsValue

/**
 * The app's settings. The switches persist themselves; the theme picker stores its choice and
 * applies it at once.
 */
class AppSettingsFragment : SettingsFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        val preferences = Preferences(requireContext())
        findPreference<InlineThemePreference>(APP_THEME)?.apply {
            currentTheme = preferences.currentTheme
            onThemeSelected = { key ->
                key as Preferences.ThemeKey
                preferences.currentTheme = key
                AppCompatDelegate.setDefaultNightMode(key.nightMode)
            }
        }
    }

    companion object {
        private const val APP_THEME = "app_theme"

        // SettingsValue carries nothing to apply or update, so both callbacks have nothing to do.
        @JvmStatic
        fun applySettingsValue(value: SettingsValue): Any = Unit

        @JvmStatic
        fun updateSettingsValue(value: SettingsValue): Any = Unit
    }
}
