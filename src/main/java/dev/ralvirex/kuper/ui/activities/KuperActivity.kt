/*
 * Hosts the dashboard sections behind a bottom navigation bar and themes them from the
 * preferences. onCreate sets the night mode and theme, builds the views and routes item selection
 * into changeFragment. It then selects initialItemId, which shows the first section through that
 * same listener. changeFragment takes a tagged fragment and a permission flag from
 * getNextFragment, replaces the container only for a different fragment instance, and records the
 * item and the toolbar title. onResume recreates the activity when the preferred theme has
 * changed, and the search view's callbacks filter currentFragment through internalDoSearch.
 */
package dev.ralvirex.kuper.ui.activities

import android.os.Bundle
import android.view.Menu
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.github.javiersantos.piracychecker.PiracyChecker
import com.google.android.material.bottomnavigation.BottomNavigationView
import dev.ralvirex.frames.extensions.context.getPreferences
import dev.ralvirex.frames.ui.activities.base.BaseWallpaperFetcherActivity
import dev.ralvirex.frames.ui.fragments.WallpapersFragment
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.frames.ui.widgets.CleanSearchView
import dev.ralvirex.kuper.R

/**
 * The dashboard: a toolbar with search, changelog, settings and about, and one section per bottom
 * navigation item. The theme follows the settings.
 */
abstract class KuperActivity : BaseWallpaperFetcherActivity() {
    abstract val favoritesFragment: WallpapersFragment
    open val initialFragmentTag: String = "components_fragment"
    /**
     * Selected at the end of onCreate and by the back callback. The default getNextFragment maps
     * only wallpapers, collections and favorites, so any other id needs an override before a
     * section appears.
     */
    open val initialItemId: Int = R.id.widgets
    open val licKey: String? = null
    open val licenseChecker: PiracyChecker? = null
    open val billingEnabled: Boolean = false
    open val isBackPressedCallbackEnabled: Boolean = true

    var bottomNavigation: BottomNavigationView? = null
        private set
    var currentFragment: Fragment? = null
        private set
    var currentItemId: Int = 0
        private set
    /**
     * The theme resource applied in onCreate, kept so that onResume can tell whether the
     * preferences now choose a different one.
     */
    private var appliedTheme = 0

    // Back leaves any other section for the first one.
    private val backToFirstSection = object : OnBackPressedCallback(false) {
        // The callback starts disabled, and only enableOnBackPressedCallback turns it on. Setting
        // the selected item runs the navigation listener, so back goes through changeFragment.
        override fun handleOnBackPressed() {
            bottomNavigation?.selectedItemId = initialItemId
        }
    }

    abstract fun defaultTheme(): Int

    abstract fun amoledTheme(): Int

    abstract fun defaultMaterialYouTheme(): Int

    abstract fun amoledMaterialYouTheme(): Int

    open fun amazonInstallsEnabled(): Boolean = false

    open fun canModifyFavorites(): Boolean = true

    open fun checkLPF(): Boolean = false

    open fun checkStores(): Boolean = false

    private fun chosenTheme(): Int {
        val preferences = getPreferences()
        return when {
            preferences.useAmoledTheme && preferences.useMaterialYou -> amoledMaterialYouTheme()
            preferences.useAmoledTheme -> amoledTheme()
            preferences.useMaterialYou -> defaultMaterialYouTheme()
            else -> defaultTheme()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are set before super.onCreate so that the window and the inflated
        // views use them.
        AppCompatDelegate.setDefaultNightMode(getPreferences().currentTheme.nightMode)
        appliedTheme = chosenTheme()
        setTheme(appliedTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragments_bottom_navigation)
        setSupportActionBar(findViewById(R.id.toolbar))
        bottomNavigation = findViewById(R.id.bottom_navigation)
        // The listener's boolean tells the bar whether to highlight the item, so a refused switch
        // leaves the highlight on the current section.
        bottomNavigation?.setOnItemSelectedListener { changeFragment(it.itemId) }
        onBackPressedDispatcher.addCallback(this, backToFirstSection)
        licenseChecker?.start()
        // Selecting the item runs the listener above, which shows the first section.
        bottomNavigation?.selectedItemId = initialItemId
        loadWallpapers()
    }

    override fun onResume() {
        super.onResume()
        // A theme switched in the settings takes effect on return.
        if (chosenTheme() != appliedTheme) recreate()
    }

    /**
     * Returns ((tag, fragment), allowed), or null for an unmapped id. Favorites are allowed only
     * while canModifyFavorites() is true.
     */
    open fun getNextFragment(@IdRes itemId: Int): Pair<Pair<String?, Fragment?>?, Boolean>? =
        when (itemId) {
            R.id.wallpapers -> Pair(Pair("wallpapers_fragment", wallpapersFragment), true)
            R.id.collections -> Pair(Pair("collections_fragment", collectionsFragment), true)
            R.id.favorites -> Pair(Pair("favorites_fragment", favoritesFragment), canModifyFavorites())
            else -> null
        }

    /**
     * Shows the section of the item; false when it is already shown or can't be.
     */
    fun changeFragment(@IdRes itemId: Int): Boolean {
        if (itemId == currentItemId) return false
        // An unmapped id, a null fragment or a refused switch all return false before any state
        // changes.
        val (next, allowed) = getNextFragment(itemId) ?: return false
        val fragment = next?.second ?: return false
        if (!allowed) return false
        // The check is by identity. When two items map to the same instance, no transaction runs,
        // but the item id and the title still update.
        if (fragment !== currentFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragments_container, fragment, next.first ?: initialFragmentTag)
                .commit()
        }
        currentFragment = fragment
        currentItemId = itemId
        supportActionBar?.title = getToolbarTitleForItem(itemId)
        return true
    }

    fun getToolbarTitleForItem(@IdRes itemId: Int): String? =
        bottomNavigation?.menu?.findItem(itemId)?.title?.toString()

    fun BottomNavigationView.setItemVisible(@IdRes itemId: Int, visible: Boolean) {
        menu.findItem(itemId)?.isVisible = visible
    }

    fun enableOnBackPressedCallback(enabled: Boolean) {
        // Even when enabled is true, the callback stays off on the first section, so back there
        // falls to the default handling. It is not re-evaluated when the section changes.
        backToFirstSection.isEnabled = enabled && currentItemId != initialItemId
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        (menu.findItem(R.id.search)?.actionView as? CleanSearchView)?.apply {
            onQueryChanged = { internalDoSearch(it as String, false) }
            onQuerySubmit = { internalDoSearch(it as String, true) }
            onCollapse = { internalDoSearch("", false) }
        }
        return true
    }

    /**
     * Filters the current section's list.
     */
    open fun internalDoSearch(query: String, submit: Boolean) {
        (currentFragment as? BaseFramesFragment<*>)?.applyFilter(query)
    }
}
