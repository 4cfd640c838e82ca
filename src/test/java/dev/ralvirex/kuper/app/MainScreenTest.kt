/*
 * Drives MainActivity under Robolectric and checks what a user meets on the main screen: the theme
 * chosen from the AMOLED and Material You preferences, the bottom navigation and its back
 * handling, favourites saved through AssetPreferences and listed again, a build whose wallpapers
 * tab is switched off by a resource shadow, search with the keyboard, and the overflow menu. Each
 * test builds its own activity with start(). The extension helpers idle the main looper through
 * TestHost.idleUntil so that fragment transactions and RecyclerView layout have finished before
 * any view is read. gallery() has to come before names(), because names() needs every row already
 * laid out.
 */
package dev.ralvirex.kuper.app

import android.content.res.Resources
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import dev.ralvirex.frames.data.Preferences
import dev.ralvirex.frames.ui.widgets.CleanSearchView
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowResources
import java.time.Duration
import dev.ralvirex.kuper.R.id as nav

/**
 * A fixed width and height give every run the same layout, so the same rows have view holders when
 * the helpers look them up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScreenTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views are attached and measured before a test reads them.
     */
    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * The cast throws if the current section is not a gallery. The wait covers an adapter that is
     * filled only after the fragment appears, so callers never see an empty list by accident.
     */
    private fun MainActivity.gallery(): ComponentsGalleryFragment {
        val fragment = currentFragment as ComponentsGalleryFragment
        TestHost.idleUntil { (fragment.recyclerView?.adapter?.itemCount ?: 0) > 0 }
        return fragment
    }

    /**
     * Every adapter position must already have a view holder, or the !! throws; this works only
     * for lists short enough to fit on screen. A row without a component_name child is read as a
     * TextView itself, which is how header rows such as the first entry are named.
     */
    private fun ComponentsGalleryFragment.names(): List<String> {
        val list = recyclerView!!
        TestHost.idleUntil { true }
        return (0 until list.adapter!!.itemCount).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            (row.findViewById<TextView?>(R.id.component_name) ?: row as TextView).text.toString()
        }
    }

    /**
     * Setting selectedItemId runs the navigation's selection listener just as a tap would; the
     * idle then lets the fragment change settle.
     */
    private fun MainActivity.select(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        TestHost.idleUntil { true }
    }

    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun startsThemedWithBothBarsInTheirHostsOnTheGallery() {
        val activity = start().get()
        // No theme preference has been written yet, so the plain default theme is expected.
        assertEquals(R.style.MyApp_Default, activity.themeResId)
        // Both bars are expected to sit inside their host views rather than directly in the
        // layout.
        assertSame(activity.findViewById(R.id.top_app_bar_host), activity.findViewById<View>(R.id.toolbar).parent)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertSame(activity.findViewById(R.id.bottom_navigation_host), navigation.parent)
        assertEquals(nav.widgets, navigation.selectedItemId)
        assertSame(activity.currentFragment, activity.supportFragmentManager.findFragmentByTag("components_fragment"))
        // Six rows in all: each kind has a header row followed by its items.
        assertEquals(listOf("KWGT widgets", "Clock", "Weather", "KLWP themes", "Minimal", "Pastel"), activity.gallery().names())
    }

    @Test
    fun themeFollowsTheAmoledAndMaterialYouSwitchesAndChangesOnReturn() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        for ((amoled, materialYou, theme) in listOf(
            Triple(true, false, R.style.MyApp_Default_Amoled),
            Triple(false, true, R.style.MyApp_Default_MaterialYou),
            Triple(true, true, R.style.MyApp_Default_Amoled_MaterialYou),
        )) {
            // commit() writes synchronously, so each new activity reads the combination set on
            // this pass.
            prefs.edit().putBoolean(Preferences.USE_AMOLED, amoled).putBoolean(Preferences.USE_MATERIAL_YOU, materialYou).commit()
            assertEquals(theme, start().get().themeResId)
        }
        val controller = start()
        // The preferences change while the activity is paused, so the resume is what must bring
        // the theme back to the default without a new start().
        prefs.edit().putBoolean(Preferences.USE_AMOLED, false).putBoolean(Preferences.USE_MATERIAL_YOU, false).commit()
        controller.pause().resume()
        TestHost.idleUntil { true }
        assertEquals(R.style.MyApp_Default, controller.get().themeResId)
    }

    @Test
    fun heartStoresTheFavouriteThatTheFavouritesSectionLists() {
        // AndroidX keeps the first test's Application in a static factory, which would then hold the
        // favourites; a device has one Application per process.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val activity = start().get()
        val gallery = activity.gallery()
        gallery.names()
        // Position 1 is the first item under the first header. Its heart stores a key made of the
        // kind and the asset path joined by "|".
        gallery.recyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<FavoriteCheckbox>(R.id.fav_button).performClick()
        assertEquals(setOf("WIDGET|widgets/clock.kwgt"), AssetPreferences.INSTANCE.getFavoriteKeys(context))
        activity.select(nav.favorites)
        // The favourites section is a gallery as well, listing one header and the single saved
        // item.
        val favorites = activity.gallery()
        assertEquals(listOf("KWGT widgets", "Clock"), favorites.names())
        favorites.recyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<FavoriteCheckbox>(R.id.fav_button).performClick()
        // After the favourite is removed, the list must fall back to its empty text instead of
        // showing rows.
        TestHost.idleUntil { true }
        assertEquals(emptySet<String>(), AssetPreferences.INSTANCE.getFavoriteKeys(context))
        val empty = favorites.requireView().findViewById<TextView>(dev.ralvirex.frames.R.id.empty_text)
        assertTrue(empty.isShown)
        assertEquals(context.getString(R.string.no_favorite_assets_found), empty.text.toString())
    }

    @Test
    fun bottomNavigationSwitchesSectionsAndBackReturnsToTheFirstThenLeaves() {
        val activity = start().get()
        for ((item, tag, title) in listOf(
            Triple(nav.wallpapers, "wallpapers_fragment", "Wallpapers"),
            Triple(nav.collections, "collections_fragment", "Collections"),
            Triple(nav.favorites, "favorite_assets_fragment", "Favorites"),
        )) {
            activity.select(item)
            assertSame(activity.currentFragment, activity.supportFragmentManager.findFragmentByTag(tag))
            assertEquals(title, activity.title())
        }
        // The favourites section, the last one selected, is itself a ComponentsGalleryFragment.
        assertTrue(activity.currentFragment is ComponentsGalleryFragment)
        // The first back press goes back to the widgets section and keeps the activity open; only
        // a back press from there finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        TestHost.idleUntil { true }
        assertEquals(nav.widgets, activity.currentItemId)
        assertEquals("Widgets", activity.title())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Stands in for a build whose show_wallpapers_tab is false. */
    @Implements(Resources::class)
    class NoWallpapersTab : ShadowResources() {
        @RealObject
        lateinit var resources: Resources

        /**
         * Returns false for show_wallpapers_tab. Any other id is read from its raw value, and
         * non-zero data counts as true.
         */
        @Implementation
        fun getBoolean(id: Int): Boolean =
            id != R.bool.show_wallpapers_tab && TypedValue().also { resources.getValue(id, it, true) }.data != 0
    }

    @Test
    @Config(shadows = [NoWallpapersTab::class])
    fun hiddenWallpapersTabFallsBackToTheGallery() {
        val activity = start().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertFalse(navigation.menu.findItem(nav.wallpapers).isVisible)
        val gallery = activity.currentFragment
        // changeFragment reports success for the hidden tab, yet the gallery stays in both
        // currentFragment and the container.
        assertTrue(activity.changeFragment(nav.wallpapers))
        TestHost.idleUntil { true }
        assertSame(gallery, activity.currentFragment)
        assertSame(gallery, activity.supportFragmentManager.findFragmentById(R.id.fragments_container))
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    fun searchHidesTheBarFiltersThePaddedListAndCollapseRestoresBoth() {
        val activity = start().get()
        val gallery = activity.gallery()
        val list = gallery.recyclerView!!
        // A kind's first row partly under the top padding; the blank search on expand keeps it there.
        (list.layoutManager as GridLayoutManager).scrollToPositionWithOffset(1, -20)
        TestHost.idleUntil { true }
        fun top() = list.findViewHolderForAdapterPosition(1)!!.itemView.top
        val top = top()
        val basePadding = list.paddingBottom
        val bar = activity.findViewById<View>(R.id.bottom_navigation_host)
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(dev.ralvirex.frames.R.id.search)
        item.expandActionView()
        // One second of looper time lets the expand animation finish before the positions and bar
        // visibility are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(top, top())
        assertEquals(View.INVISIBLE, bar.visibility)
        val content = activity.findViewById<View>(android.R.id.content)
        // Sends insets whose IME bottom is 300 px. The list's bottom padding must grow by exactly
        // that amount while the keyboard is visible and lose it again when it is hidden.
        fun keyboard(shown: Boolean) = ViewCompat.dispatchApplyWindowInsets(
            content,
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300))
                .setVisible(WindowInsetsCompat.Type.ime(), shown).build(),
        )
        keyboard(true)
        assertEquals(basePadding + 300, list.paddingBottom)
        keyboard(false)
        assertEquals(basePadding, list.paddingBottom)
        // The keyboard is left showing, so the collapse further down must remove its padding on
        // its own.
        keyboard(true)
        (item.actionView as CleanSearchView).setQuery("wea", false)
        assertEquals(listOf("KWGT widgets", "Weather"), gallery.names())
        item.collapseActionView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(basePadding, list.paddingBottom)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(1f, bar.alpha)
        // Collapsing clears the filter, bringing back all six rows.
        assertEquals(6, list.adapter!!.itemCount)
    }

    @Test
    fun menuShowsTheChangelogAndOpensSettingsAndAbout() {
        val activity = start().get()
        assertTrue(shadowOf(activity).clickMenuItem(dev.ralvirex.frames.R.id.changelog))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(
            "2.6.1\n- Components gallery with favorites\n- Wallpapers are saved and applied with a status pill\n" +
                "- Inline theme picker in the settings",
            dialog.findViewById<TextView>(R.id.changelog_content).text.toString(),
        )
        // Tapping anywhere on the dialog's root view closes it.
        dialog.findViewById<View>(R.id.dialog_changelog_root).performClick()
        assertFalse(dialog.isShowing)
        for ((item, screen) in listOf(
            dev.ralvirex.frames.R.id.settings to AppSettingsActivity::class.java,
            dev.ralvirex.frames.R.id.about to AboutActivity::class.java,
        )) {
            shadowOf(activity).clickMenuItem(item)
            // Only the started activity's class is compared; the intent's other contents are not
            // checked.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
