/*
 * Opens the settings and about screens and checks them through their RecyclerViews. The row()
 * helper scrolls a position into view and waits for its view holder before returning the row. The
 * settings test clicks each switch, then reads the result back through Preferences and
 * AssetPreferences. It goes on to the inline theme picker, whose choice also sets AppCompat's
 * night mode for the whole process, which is why an @After hook resets it. The about test collects
 * each credit row's title and button labels, then checks that a button starts a view intent.
 */
package dev.ralvirex.kuper.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.data.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsAboutTest {
    private fun RecyclerView.row(position: Int): View {
        // RecyclerView only binds holders near the visible window, so a position further down has
        // no holder until it is scrolled to and laid out.
        scrollToPosition(position)
        TestHost.idleUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    // The night mode is process-wide; later tests start from the default again.
    @After
    fun followSystem() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun settingsStoreTheThemeAndTheSwitchesThatTheAppReads() {
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        TestHost.idleUntil { true }
        assertEquals("Settings", activity.supportActionBar!!.title)
        val fragment = activity.supportFragmentManager.findFragmentById(dev.ralvirex.frames.R.id.fragments_container)
            as PreferenceFragmentCompat
        val list = fragment.listView
        val adapter = list.adapter as PreferenceGroupAdapter
        // Positions are looked up by preference key, so changes to the order of the settings list
        // do not break the test.
        val version = list.row(adapter.getPreferenceAdapterPosition("app_version"))
        assertEquals("2.6.1", version.findViewById<TextView>(android.R.id.summary).text.toString())
        for (key in listOf(Preferences.USE_AMOLED, Preferences.USE_MATERIAL_YOU, Preferences.DOWNLOAD_ON_WIFI_ONLY,
            AssetPreferences.previewWithWallpaperKey)) {
            // Each click flips a switch that starts off, so all four preferences should read true
            // afterwards.
            list.row(adapter.getPreferenceAdapterPosition(key)).performClick()
        }
        val preferences = Preferences(activity)
        assertTrue(preferences.useAmoledTheme && preferences.useMaterialYou && preferences.shouldDownloadOnWiFiOnly)
        assertTrue(AssetPreferences.INSTANCE.usesWallpaperPreview(activity))
        val picker = list.row(adapter.getPreferenceAdapterPosition("app_theme"))
        // The theme already chosen: nothing is stored
        picker.findViewById<View>(R.id.option_system).performClick()
        TestHost.idleUntil { true }
        // Choosing the theme that is already in effect writes no key at all.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(Preferences.CURRENT_THEME))
        picker.findViewById<View>(R.id.option_dark).performClick()
        TestHost.idleUntil { true }
        assertEquals(Preferences.ThemeKey.DARK, Preferences(activity).currentTheme)
        // Picking dark both stores the key and sets the process-wide night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aboutListsTheCreditsWithButtonsThatOpenTheirLinks() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(dev.ralvirex.frames.R.id.recycler_view)
        val rows = (0 until list.adapter!!.itemCount).map { position ->
            val row = list.row(position)
            // about_buttons holds only Buttons; the cast to Button fails on any other child.
            val buttons = row.findViewById<LinearLayout>(dev.ralvirex.frames.R.id.about_buttons)
            row.findViewById<TextView>(dev.ralvirex.frames.R.id.detail_title).text.toString() to
                (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() }
        }
        assertEquals(
            listOf(
                "Kuper" to emptyList(),
                "Ada Example" to listOf("Website"),
                "Ben Sample" to listOf("Portfolio"),
                "Sample Developer" to listOf("Website", "github.com"),
                "Lucide icons" to listOf("Website", "github.com"),
            ),
            rows,
        )
        // Row 4's second button is expected to open its link as a view intent.
        list.row(4).findViewById<LinearLayout>(dev.ralvirex.frames.R.id.about_buttons).getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://github.com/lucide-icons/lucide"), opened.data)
    }
}
