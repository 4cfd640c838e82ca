/*
 * Reads the app's settings from the default shared preferences and falls back to a resource
 * default whenever a key has not been stored yet. Each getter reads the preferences again on every
 * access, so a new value shows up at once without a listener. The theme is the only value written
 * here; the other values are only read.
 */
package dev.ralvirex.frames.data

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import dev.ralvirex.frames.R
import dev.ralvirex.frames.extensions.context.boolean
import java.io.File

/**
 * The settings, kept in the default shared preferences under the keys of res/xml/preferences.xml.
 */
class Preferences(private val context: Context) {
    /**
     * Held once per instance; every property below reads from it instead of caching values.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Each theme carries the AppCompat night mode that applies it.
     */
    enum class ThemeKey(val nightMode: Int) {
        LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
        DARK(AppCompatDelegate.MODE_NIGHT_YES),
        FOLLOW_SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    }

    /**
     * The getter matches the stored name against the enum names; a missing or unknown name falls
     * back to the entry at index R.integer.default_theme, so 2 gives FOLLOW_SYSTEM, and the
     * resource must be 0, 1 or 2. The setter stores the enum name, not the night mode.
     */
    var currentTheme: ThemeKey
        get() = ThemeKey.entries.firstOrNull { it.name == prefs.getString(CURRENT_THEME, null) }
            ?: ThemeKey.entries[context.resources.getInteger(R.integer.default_theme)]
        set(value) = prefs.edit { putString(CURRENT_THEME, value.name) }

    val useAmoledTheme: Boolean
        get() = prefs.getBoolean(USE_AMOLED, context.boolean(R.bool.amoled_theme_enabled_by_default))

    val useMaterialYou: Boolean
        get() = prefs.getBoolean(USE_MATERIAL_YOU, context.boolean(R.bool.material_you_enabled_by_default))

    val shouldDownloadOnWiFiOnly: Boolean
        get() = prefs.getBoolean(
            DOWNLOAD_ON_WIFI_ONLY,
            context.boolean(R.bool.downloads_on_wifi_only_enabled_by_default)
        )

    /**
     * A missing, empty or blank string gives null rather than a File with an empty path.
     */
    val downloadsFolder: File?
        get() = prefs.getString(DOWNLOADS_FOLDER, null)?.takeIf { it.isNotBlank() }?.let(::File)

    /**
     * Public keys, so code outside this class can address the same entries.
     */
    companion object {
        const val CURRENT_THEME = "current_theme"
        const val USE_AMOLED = "use_amoled"
        const val USE_MATERIAL_YOU = "use_material_you"
        const val DOWNLOAD_ON_WIFI_ONLY = "download_on_wifi_only"
        const val DOWNLOADS_FOLDER = "downloads_folder"
    }
}
