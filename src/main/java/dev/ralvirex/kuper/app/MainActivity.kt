/*
 * Runs the app's main screen on top of KuperActivity. It decides which fragment each
 * bottom-navigation item shows, sets up the floating hosts around the top app bar and the bottom
 * navigation, and keeps both hosts fitted to the system bar insets. After every layout change,
 * bottom-navigation items are reshaped into fixed-width icons with no labels, and the selected
 * icon is scaled up. On a section change, the toolbar title fades out before the fragment swap,
 * and the new title animates in once the toolbar shows it. While search is open, the bottom bar is
 * hidden and the list gains the keyboard height as bottom padding; collapsing search and onDestroy
 * undo this. A changelog dialog is read from an XML resource and drawn over a downscaled snapshot
 * of the activity content.
 */
package dev.ralvirex.kuper.app

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.javiersantos.piracychecker.PiracyChecker
import com.google.android.material.color.MaterialColors
import com.google.android.material.navigation.NavigationBarView
import dev.ralvirex.frames.extensions.context.boolean
import dev.ralvirex.frames.ui.fragments.CollectionsFragment
import dev.ralvirex.frames.ui.fragments.WallpapersFragment
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.frames.ui.widgets.CleanSearchView
import dev.ralvirex.kuper.ui.activities.KuperActivity
import org.xmlpull.v1.XmlPullParser
import kotlin.math.roundToInt

class MainActivity : KuperActivity() {
    /**
     * Window soft input mode seen on the first search expand. It is captured only once, so later
     * collapses and onDestroy restore the mode that was in place before search ever forced
     * ADJUST_NOTHING; it stays null if search never opened.
     */
    private var defaultSoftInputMode: Int? = null
    /**
     * Makes hide and show for search idempotent. It is also checked by the hide animation's end
     * action, so a host that was shown again is not turned invisible afterwards.
     */
    private var isBottomNavigationHiddenForSearch = false
    private var isRefiningBottomNavigation = false
    private var searchOpen = false
    /**
     * Bottom padding the bound search list had before any keyboard padding was added. Keyboard
     * height is always added to this value, never to the current padding, so repeated inset passes
     * do not stack.
     */
    private var searchRecyclerBasePaddingBottom = 0
    private var searchRecyclerView: RecyclerView? = null
    /**
     * Raised on every section change. Posted title animations compare against it and drop out when
     * a newer change has started.
     */
    private var topBarTitleAnimationToken = 0
    private var whatsNewDialog: Dialog? = null
    private var wrappedSearchView: CleanSearchView? = null

    /**
     * Created on first use, then the same instance is returned on every later switch to the
     * widgets or favorites item.
     */
    private val widgetsFragment: ComponentsGalleryFragment by lazy { ComponentsGalleryFragment.create() }
    private val favoriteAssetsFragment: ComponentsGalleryFragment by lazy {
        ComponentsGalleryFragment.createFavoritesOnly()
    }
    /**
     * loadSections follows canModifyFavorites(), which this class fixes to false, so both
     * wallpaper fragments are built with it off.
     */
    override val wallpapersFragment: WallpapersFragment by lazy {
        CustomWallpapersFragment.create(
            loadSections = this.canModifyFavorites()
        )
    }
    override val favoritesFragment: WallpapersFragment by lazy {
        CustomWallpapersFragment.createForFavs(
            loadSections = this.canModifyFavorites()
        )
    }
    override val collectionsFragment: CollectionsFragment by lazy {
        CustomCollectionsFragment.create()
    }

    /**
     * Must match the tag getNextFragment returns for the widgets item, so the initial fragment and
     * a later switch back to widgets use one tag.
     */
    override val initialFragmentTag: String = "components_fragment"

    override val initialItemId: Int = dev.ralvirex.kuper.R.id.widgets

    override val licKey: String?
        get() = null

    override val licenseChecker: PiracyChecker?
        get() = null

    override fun amoledTheme(): Int = R.style.MyApp_Default_Amoled

    override fun amoledMaterialYouTheme(): Int = R.style.MyApp_Default_Amoled_MaterialYou

    override fun defaultTheme(): Int = R.style.MyApp_Default

    override fun defaultMaterialYouTheme(): Int = R.style.MyApp_Default_MaterialYou

    override fun amazonInstallsEnabled(): Boolean = false

    override fun canModifyFavorites(): Boolean = false

    override val billingEnabled: Boolean = false

    override fun checkLPF(): Boolean = false

    override fun checkStores(): Boolean = false

    /**
     * Read from resources on every access, falling back to true when the resource gives no value.
     */
    private val wallpapersTabEnabled: Boolean
        get() = boolean(R.bool.show_wallpapers_tab, true)

    /**
     * Widgets and favorites map to this class's gallery fragments. The wallpapers item maps to
     * widgets when its tab is disabled, and every other item goes to the base class. The Boolean
     * in the result is passed through from the base, or set to true for the three cases handled
     * here.
     */
    override fun getNextFragment(@IdRes itemId: Int): Pair<Pair<String, Fragment>, Boolean> {
        if (itemId == dev.ralvirex.kuper.R.id.widgets) {
            return Pair(Pair("components_fragment", widgetsFragment), true)
        }

        if (itemId == dev.ralvirex.kuper.R.id.favorites) {
            return Pair(Pair("favorite_assets_fragment", favoriteAssetsFragment), true)
        }

        // Hidden wallpapers tab falls back to the widgets section
        if (itemId == dev.ralvirex.kuper.R.id.wallpapers && !wallpapersTabEnabled) {
            return Pair(Pair("components_fragment", widgetsFragment), true)
        }

        // checkNotNull throws IllegalStateException if the base returns null for the item or any
        // part of its pair.
        val next = checkNotNull(super.getNextFragment(itemId))
        val entry = checkNotNull(next.first)
        val tag = checkNotNull(entry.first)
        val fragment = checkNotNull(entry.second)
        return Pair(Pair(tag, fragment), next.second)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. All view lookups come after super.onCreate, because the
        // views they find only exist once it has run.
        applyAppEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        window.setSharedElementsUseOverlay(false)
        // The backdrop source falls back from the fragment container to the activity root and then
        // to the window content view, so both hosts always get a non-null source.
        val backdropSource: View = findViewById<View?>(R.id.fragments_container)
            ?: findViewById<View?>(R.id.activity_root_view)
            ?: findViewById(android.R.id.content)
        // The top host and the bottom host get different tuning values. Refresh on scroll and on
        // global layout is switched off for both, and the top host's overlay color comes from the
        // theme's colorSurface.
        findViewById<FloatingBottomNavigationHost?>(R.id.top_app_bar_host)?.apply {
            setBackdropSource(backdropSource)
            captureSampleScale = 0.06f
            minRefreshIntervalMs = 64L
            refreshOnScrollEnabled = false
            refreshOnGlobalLayoutEnabled = false
            overlayAlphaFraction = 0.34f
            blurStrengthMultiplier = 1.05f
            cornerRadiusMultiplier = 0f
            strokeAlphaFraction = 0.05f
            overlayColorOverride = resolveTopBarOverlayColor(this)
        }
        findViewById<FloatingBottomNavigationHost?>(R.id.bottom_navigation_host)?.apply {
            setBackdropSource(backdropSource)
            captureSampleScale = 0.09f
            minRefreshIntervalMs = 56L
            refreshOnScrollEnabled = false
            refreshOnGlobalLayoutEnabled = false
            overlayAlphaFraction = 0.40f
            topCornerRadiusMultiplier = 1f
            bottomCornerRadiusMultiplier = 0f
        }
        installTopAppBarInsetsHandler()
        installBottomNavigationInsetsHandler()
        // The favorites item is forced visible. The wallpapers item is hidden only when its tab is
        // disabled, and getNextFragment routes it to widgets in that case anyway.
        bottomNavigation?.setItemVisible(dev.ralvirex.kuper.R.id.favorites, true)
        if (!wallpapersTabEnabled) {
            bottomNavigation?.setItemVisible(dev.ralvirex.kuper.R.id.wallpapers, false)
        }
        // Order matters here. The old title starts fading before changeFragment swaps content; the
        // new title is animated only if the swap happened, and is restored otherwise. Spacing work
        // is posted so it runs after the navigation has laid out the new selection. Returning
        // changed tells the navigation view whether to accept the selection.
        bottomNavigation?.setOnItemSelectedListener { item ->
            prepareTopBarTitleForSectionChange(item.itemId)
            val changed = changeFragment(item.itemId)
            if (changed) {
                animateTopBarTitleForSectionChange(item.itemId)
                syncBottomNavigationSelectionState(animate = true)
                bottomNavigation?.post {
                    refineBottomNavigationItemSpacing()
                    keepBottomNavigationAboveContent()
                }
            } else {
                restoreTopBarTitleAfterSkippedChange()
            }
            // The back-press callback is enabled only when the section really changed and the base
            // class's flag allows it.
            enableOnBackPressedCallback(changed && isBackPressedCallbackEnabled)
            changed
        }
        // Reselecting the current item gives press feedback and a fresh layout pass instead of a
        // fragment change.
        bottomNavigation?.setOnItemReselectedListener { item ->
            animateBottomNavigationItemPress(item.itemId)
            bottomNavigation?.post {
                refineBottomNavigationItemSpacing()
                keepBottomNavigationAboveContent()
            }
        }
        installSearchInsetsHandler()
        // Runs when a navigation layout moves or resizes it. Changes made inside it request another
        // layout, which leaves the bounds as they are and so ends the cycle; isRefiningBottomNavigation
        // stops nested runs.
        bottomNavigation?.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) return@addOnLayoutChangeListener
            refineBottomNavigationItemSpacing()
            syncBottomNavigationSelectionState(animate = false)
            keepBottomNavigationAboveContent()
        }
        // First pass after the navigation's initial layout. Icons snap straight to their scale
        // without animating.
        bottomNavigation?.post {
            refineBottomNavigationItemSpacing()
            syncBottomNavigationSelectionState(animate = false)
            keepBottomNavigationAboveContent()
        }
    }

    /**
     * The menu can be created more than once. The identity check stops the same search view from
     * being wrapped twice, which would run the added steps twice around one original callback.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val success = super.onCreateOptionsMenu(menu)
        val searchMenuItem = menu.findItem(dev.ralvirex.frames.R.id.search) ?: return success
        val newWrappedSearchView = searchMenuItem.actionView as? CleanSearchView ?: return success
        if (newWrappedSearchView === wrappedSearchView) return success
        wrappedSearchView = newWrappedSearchView
        // Wrap the search view callbacks to hide the bottom navigation and keep results above the keyboard
        val onExpand = newWrappedSearchView.onExpand
        // searchOpen is set first so the hide call and the insets pass that follows both see
        // search as open. ADJUST_NOTHING keeps the window from resizing for the keyboard;
        // handleSearchInsets pads the list by the keyboard height instead.
        newWrappedSearchView.onExpand = {
            searchOpen = true
            hideBottomNavigationForSearch()
            bindSearchRecyclerView((currentFragment as? BaseFramesFragment<*>)?.recyclerView)
            if (defaultSoftInputMode == null) {
                defaultSoftInputMode = window.attributes.softInputMode
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            onExpand()
            requestSearchInsets()
        }
        // Padding is cleared while searchRecyclerView still points at the list, and the reference
        // is dropped only afterwards. The final insets request re-runs handleSearchInsets with
        // search closed.
        val onCollapse = newWrappedSearchView.onCollapse
        newWrappedSearchView.onCollapse = {
            clearSearchImePadding()
            searchOpen = false
            showBottomNavigationForSearch(immediate = false)
            onCollapse()
            defaultSoftInputMode?.let { window.setSoftInputMode(it) }
            searchRecyclerView = null
            requestSearchInsets()
        }
        return success
    }

    /**
     * Dismisses the changelog dialog and undoes search changes that may still be in place. The
     * bottom host is shown immediately because no animation would be seen.
     */
    override fun onDestroy() {
        whatsNewDialog?.dismiss()
        whatsNewDialog = null
        clearSearchImePadding()
        showBottomNavigationForSearch(immediate = true)
        defaultSoftInputMode?.let { window.setSoftInputMode(it) }
        super.onDestroy()
    }

    /**
     * Changelog, settings and about are handled here; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == dev.ralvirex.frames.R.id.changelog -> {
                showWhatsNewDialog()
                return true
            }

            item.itemId == dev.ralvirex.frames.R.id.settings -> {
                startActivity(Intent(this, AppSettingsActivity::class.java))
                return true
            }

            item.itemId == dev.ralvirex.frames.R.id.about -> {
                startActivity(Intent(this, AboutActivity::class.java))
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies z-order and elevation each time the activity returns to the foreground.
        keepBottomNavigationAboveContent()
    }

    /**
     * Once write-storage permission is granted, a gallery fragment on screen refreshes its device
     * wallpaper.
     */
    override fun internalOnPermissionsGranted(permission: String) {
        super.internalOnPermissionsGranted(permission)
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            (currentFragment as? ComponentsGalleryFragment)?.updateDeviceWallpaper()
        }
    }

    /**
     * The scroll anchor is taken before super.internalDoSearch changes the list. For a blank,
     * non-submitted query while search is open, the current fragment's list is bound again and the
     * keyboard padding is reapplied. The anchor is restored on a later pass.
     */
    override fun internalDoSearch(query: String, submit: Boolean) {
        val fragment = currentFragment as? BaseFramesFragment<*>
        val preservedTopScroll = if (shouldPreserveSearchScroll(fragment, query)) {
            captureScrollAnchor(fragment)
        } else {
            null
        }
        super.internalDoSearch(query, submit)
        if (searchOpen && !submit && query.isBlank()) {
            bindSearchRecyclerView(fragment?.recyclerView)
            requestSearchInsets()
        }
        preservedTopScroll?.let {
            restoreScrollAnchor(fragment, it)
        }
    }

    /**
     * The top host takes left, top and right padding from the status bar and display cutout
     * insets, and keeps its own bottom padding. The overlay color is resolved again on every pass.
     * Insets are returned unconsumed, so views below still receive them.
     */
    private fun installTopAppBarInsetsHandler() {
        val host = findViewById<FloatingBottomNavigationHost?>(R.id.top_app_bar_host) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(host) { view, insets ->
            val systemInsets = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, view.paddingBottom)
            host.overlayColorOverride = resolveTopBarOverlayColor(host)
            insets
        }
        ViewCompat.requestApplyInsets(host)
    }

    private fun installBottomNavigationInsetsHandler() {
        val host = findViewById<FloatingBottomNavigationHost?>(R.id.bottom_navigation_host) ?: return
        val layoutParams = host.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Captured once, so each inset pass computes the height from the layout value rather than
        // from an already grown height. For example, a height of 80 px with a 63 px navigation bar
        // gives 143 px on every pass.
        val initialHeight = layoutParams.height
        ViewCompat.setOnApplyWindowInsetsListener(host) { view, insets ->
            val systemInsets = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout()
            )
            val bottomInset = systemInsets.bottom
            // The host grows by the navigation bar inset instead of being pushed up by a margin
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                val targetHeight = initialHeight + bottomInset
                // Layout params are reassigned only when something differs, so a repeat pass with
                // the same insets requests no new layout.
                if (params.marginStart != 0 || params.marginEnd != 0 ||
                    params.bottomMargin != 0 || params.height != targetHeight
                ) {
                    params.marginStart = 0
                    params.marginEnd = 0
                    params.bottomMargin = 0
                    params.height = targetHeight
                    view.layoutParams = params
                }
            }
            // Top padding is set to 0, and the bottom inset becomes padding inside the taller
            // host, so content sits above the navigation bar.
            view.setPadding(systemInsets.left, 0, systemInsets.right, bottomInset)
            insets
        }
        ViewCompat.requestApplyInsets(host)
    }

    /**
     * Null lists and the list already bound are ignored. Re-binding the same list would otherwise
     * record its padded bottom as the base value.
     */
    private fun bindSearchRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null || searchRecyclerView === recyclerView) return
        searchRecyclerView = recyclerView
        searchRecyclerBasePaddingBottom = recyclerView.paddingBottom
    }

    /**
     * The listener sits on the window content view and returns insets unchanged, so it only
     * observes them.
     */
    private fun installSearchInsetsHandler() {
        val rootView = findViewById<View?>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            handleSearchInsets(insets)
            insets
        }
        requestSearchInsets()
    }

    /**
     * Asks for a fresh insets dispatch so handleSearchInsets runs with the current search state.
     */
    private fun requestSearchInsets() {
        findViewById<View?>(android.R.id.content)?.let(ViewCompat::requestApplyInsets)
    }

    /**
     * Brings bottom-bar visibility in line with searchOpen on every pass, then pads the bound
     * list. For example, a base of 24 px with a 300 px keyboard gives 324 px; with the keyboard
     * hidden or search closed, the padding is back to 24 px.
     */
    private fun handleSearchInsets(insets: WindowInsetsCompat) {
        updateBottomNavigationVisibilityForSearch(searchOpen)
        val recyclerView = searchRecyclerView ?: return
        val keyboardPadding =
            if (searchOpen && insets.isVisible(WindowInsetsCompat.Type.ime())) {
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } else {
                0
            }
        val targetBottomPadding = searchRecyclerBasePaddingBottom + keyboardPadding
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            targetBottomPadding,
        )
    }

    /**
     * Puts the base padding back on the bound list and zeroes the stored base. It does not drop
     * the list reference; onCollapse does that itself.
     */
    private fun clearSearchImePadding() {
        val recyclerView = searchRecyclerView
        if (recyclerView != null) {
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                searchRecyclerBasePaddingBottom,
            )
        }
        searchRecyclerBasePaddingBottom = 0
    }

    /**
     * Does nothing when the bar is already in the requested state.
     */
    private fun updateBottomNavigationVisibilityForSearch(shouldHide: Boolean) {
        if (shouldHide == isBottomNavigationHiddenForSearch) return
        if (shouldHide) {
            hideBottomNavigationForSearch()
        } else {
            showBottomNavigationForSearch(immediate = false)
        }
    }

    private fun hideBottomNavigationForSearch() {
        val host = findViewById<FloatingBottomNavigationHost?>(R.id.bottom_navigation_host) ?: return
        // Checking the flag before animating means repeated calls do not restart the hide
        // animation.
        if (isBottomNavigationHiddenForSearch) return
        isBottomNavigationHiddenForSearch = true
        host.animate().cancel()
        host.isClickable = false
        host.isFocusable = false
        // Slides the host down by 45% of its height while fading it out. The height is clamped to
        // at least 1 so a host that has not been measured still gets a value.
        host.animate()
            .alpha(0f)
            .translationY(host.height.coerceAtLeast(1) * 0.45f)
            .setDuration(220L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // A later show clears the flag, so a host that was shown again is not made
                // invisible.
                if (isBottomNavigationHiddenForSearch) {
                    host.visibility = View.INVISIBLE
                }
            }
            .start()
    }

    private fun showBottomNavigationForSearch(immediate: Boolean) {
        val host = findViewById<FloatingBottomNavigationHost?>(R.id.bottom_navigation_host) ?: return
        // The flag is cleared and the view restored unconditionally, so showing works even if the
        // hide finished or never ran.
        isBottomNavigationHiddenForSearch = false
        host.animate().cancel()
        host.visibility = View.VISIBLE
        host.isClickable = true
        host.isFocusable = true
        if (immediate) {
            host.alpha = 1f
            host.translationY = 0f
            return
        }
        // Animates only when the host is not already at rest. Alpha below 0.99 counts as not fully
        // shown.
        if (host.alpha < 0.99f || host.translationY != 0f) {
            host.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(260L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    private fun keepBottomNavigationAboveContent() {
        val bottomNavigationHost =
            findViewById<FloatingBottomNavigationHost?>(R.id.bottom_navigation_host) ?: return
        // Moves the host last among its siblings and gives it elevation from a dimension resource.
        // The parent is asked to lay out again because its child order changed.
        bottomNavigationHost.bringToFront()
        val bottomNavigationElevation =
            resources.getDimension(R.dimen.bottom_navigation_host_elevation)
        ViewCompat.setElevation(bottomNavigationHost, bottomNavigationElevation)
        bottomNavigationHost.parent?.requestLayout()
        bottomNavigationHost.invalidate()
    }

    private fun refineBottomNavigationItemSpacing() {
        // Guards against re-entry from the layout change listener
        if (isRefiningBottomNavigation) return
        val navigation = bottomNavigation ?: return
        isRefiningBottomNavigation = true
        try {
            val verticalPadding =
                resources.getDimensionPixelSize(R.dimen.bottom_navigation_item_vertical_padding)
            val targetWidth =
                resources.getDimensionPixelSize(R.dimen.bottom_navigation_item_width)
            // Labels are turned off and items are centered with the same top and bottom padding,
            // from a dimension resource. The navigation's own vertical padding is set to 0.
            navigation.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_UNLABELED
            navigation.itemGravity = Gravity.CENTER
            navigation.itemPaddingTop = verticalPadding
            navigation.itemPaddingBottom = verticalPadding
            navigation.setPadding(
                navigation.paddingLeft,
                0,
                navigation.paddingRight,
                0,
            )
            // The first child of the navigation is treated as the menu view that holds the item
            // views.
            val menuView = navigation.getChildAt(0) as? ViewGroup ?: return
            (menuView.layoutParams as? FrameLayout.LayoutParams)?.let { layoutParams ->
                var changed = false
                // The menu view wraps its items and is centered. Its params are reassigned only on
                // a real change, which avoids extra layout requests that would trigger the
                // listener again.
                if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    changed = true
                }
                if (layoutParams.gravity != Gravity.CENTER) {
                    layoutParams.gravity = Gravity.CENTER
                    changed = true
                }
                if (changed) {
                    menuView.layoutParams = layoutParams
                }
            }
            for (index in 0 until menuView.childCount) {
                val itemView = menuView.getChildAt(index) ?: continue
                (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                    var changed = false
                    // Every item gets the same width from resources and zero side margins.
                    if (layoutParams.width != targetWidth) {
                        layoutParams.width = targetWidth
                        changed = true
                    }
                    if (layoutParams.marginStart != 0 || layoutParams.marginEnd != 0) {
                        layoutParams.marginStart = 0
                        layoutParams.marginEnd = 0
                        changed = true
                    }
                    if (changed) {
                        itemView.layoutParams = layoutParams
                    }
                }
                // Horizontal padding is scaled by 0.28 and then reduced by 13, with a floor of 0.
                // For example, 100 px becomes 28 − 13 = 15 px, and 48 px becomes 13 − 13 = 0.
                val reducedStart =
                    (itemView.paddingStart * BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_SCALE)
                        .roundToInt() - BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_REDUCTION
                val reducedEnd =
                    (itemView.paddingEnd * BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_SCALE)
                        .roundToInt() - BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_REDUCTION
                itemView.setPaddingRelative(
                    reducedStart.coerceAtLeast(0),
                    0,
                    reducedEnd.coerceAtLeast(0),
                    0,
                )
                // The minimum width is set to the target width, and the minimum height and
                // vertical offset are cleared so every item lines up.
                itemView.minimumWidth = targetWidth
                itemView.minimumHeight = 0
                itemView.translationY = 0f
                centerBottomNavigationItemContent(itemView)
            }
        } finally {
            // Resets in finally, so the early return above and any exception still leave the guard
            // open.
            isRefiningBottomNavigation = false
        }
    }

    /**
     * Centers the item's content containers and collapses the label group and the active indicator
     * to zero size. The params of the label group and the indicator are reassigned only when a
     * value changes. Views missing from the item are skipped.
     */
    private fun centerBottomNavigationItemContent(itemView: View) {
        val contentContainer = itemView.findViewById<LinearLayout?>(
            com.google.android.material.R.id.navigation_bar_item_content_container
        ) ?: return
        contentContainer.apply {
            (layoutParams as? FrameLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.gravity = Gravity.CENTER
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                this.layoutParams = layoutParams
            }
            gravity = Gravity.CENTER
            minimumHeight = 0
            setPadding(0, 0, 0, 0)
        }
        // Labels and the active indicator are collapsed so only the icon remains
        itemView.findViewById<View?>(com.google.android.material.R.id.navigation_bar_item_labels_group)
            ?.apply {
                visibility = View.GONE
                alpha = 0f
                minimumHeight = 0
                setPadding(0, 0, 0, 0)
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                    var changed = false
                    if (layoutParams.width != 0) {
                        layoutParams.width = 0
                        changed = true
                    }
                    if (layoutParams.height != 0) {
                        layoutParams.height = 0
                        changed = true
                    }
                    if (layoutParams.topMargin != 0 || layoutParams.bottomMargin != 0) {
                        layoutParams.topMargin = 0
                        layoutParams.bottomMargin = 0
                        changed = true
                    }
                    if (changed) {
                        this.layoutParams = layoutParams
                    }
                }
            }
        itemView.findViewById<View?>(
            com.google.android.material.R.id.navigation_bar_item_active_indicator_view
        )?.apply {
            visibility = View.GONE
            alpha = 0f
            minimumHeight = 0
            setPadding(0, 0, 0, 0)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                var changed = false
                if (layoutParams.width != 0) {
                    layoutParams.width = 0
                    changed = true
                }
                if (layoutParams.height != 0) {
                    layoutParams.height = 0
                    changed = true
                }
                if (layoutParams.topMargin != 0 || layoutParams.bottomMargin != 0) {
                    layoutParams.topMargin = 0
                    layoutParams.bottomMargin = 0
                    changed = true
                }
                if (changed) {
                    this.layoutParams = layoutParams
                }
            }
        }
        itemView.findViewById<View?>(com.google.android.material.R.id.navigation_bar_item_icon_container)
            ?.apply {
                (layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                    layoutParams.gravity = Gravity.CENTER
                    layoutParams.topMargin = 0
                    layoutParams.bottomMargin = 0
                    this.layoutParams = layoutParams
                }
            }
        itemView.findViewById<View?>(
            com.google.android.material.R.id.navigation_bar_item_inner_content_container
        )?.apply {
            (layoutParams as? FrameLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.gravity = Gravity.CENTER
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * The selected item's icon is scaled by BOTTOM_NAVIGATION_SELECTED_ICON_SCALE, so a 24 px icon
     * draws at about 26 px; every other icon returns to 1. This relies on each item view's id
     * matching its menu item id. Layout passes snap the scale, and user selection animates it over
     * 260 ms.
     */
    private fun syncBottomNavigationSelectionState(animate: Boolean) {
        val navigation = bottomNavigation ?: return
        val selectedItemId = navigation.selectedItemId
        val menuView = navigation.getChildAt(0) as? ViewGroup ?: return
        for (index in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(index) ?: continue
            val iconView = findBottomNavigationItemIconView(itemView) ?: continue
            val target = if (itemView.id == selectedItemId) {
                BOTTOM_NAVIGATION_SELECTED_ICON_SCALE
            } else {
                1f
            }
            // Cancelling first keeps a running press or selection animation from overwriting the
            // new target.
            iconView.animate().cancel()
            if (!animate) {
                iconView.scaleX = target
                iconView.scaleY = target
                continue
            }
            iconView.animate()
                .scaleX(target)
                .scaleY(target)
                .setDuration(260L)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }
    }

    private fun findBottomNavigationItemIconView(itemView: View): View? {
        return itemView.findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view)
    }

    /**
     * Returns null when no item view's id matches the menu item id.
     */
    private fun findBottomNavigationItemView(@IdRes itemId: Int): View? {
        val navigation = bottomNavigation ?: return null
        val menuView = navigation.getChildAt(0) as? ViewGroup ?: return null
        for (index in 0 until menuView.childCount) {
            val child = menuView.getChildAt(index) ?: continue
            if (child.id == itemId) {
                return child
            }
        }
        return null
    }

    /**
     * Squeezes the icon to 84% of its current scale, then overshoots to 104% of its resting scale
     * and settles there. When the icon is missing, the whole item view is animated. For a selected
     * icon at rest, the scale goes 1.083 → 0.91 → 1.127 → 1.083, over 105 ms plus 645 ms.
     */
    private fun animateBottomNavigationItemPress(@IdRes itemId: Int) {
        val item = findBottomNavigationItemView(itemId) ?: return
        val iconView = findBottomNavigationItemIconView(item) ?: item
        iconView.animate().cancel()
        item.animate().cancel()
        // A zero or negative current scale counts as 1. The end scale comes from selection state
        // rather than the current scale, so an interrupted earlier animation cannot leave the icon
        // at the wrong size.
        val restScale = iconView.scaleX.takeIf { it > 0f } ?: 1f
        val targetRestScale =
            if (itemId == bottomNavigation?.selectedItemId) {
                BOTTOM_NAVIGATION_SELECTED_ICON_SCALE
            } else {
                1f
            }
        val pressed = restScale * 0.84f
        val squeeze = ObjectAnimator.ofFloat(iconView, View.SCALE_X, restScale, pressed)
        val squeezeY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, restScale, pressed)
        val overshoot =
            ObjectAnimator.ofFloat(
                iconView,
                View.SCALE_X,
                pressed,
                targetRestScale * 1.04f,
                targetRestScale,
            )
        val overshootY =
            ObjectAnimator.ofFloat(
                iconView,
                View.SCALE_Y,
                pressed,
                targetRestScale * 1.04f,
                targetRestScale,
            )
        val pressDown =
            AnimatorSet().apply {
                playTogether(squeeze, squeezeY)
                duration = 105L
            }
        val pressSettle =
            AnimatorSet().apply {
                playTogether(overshoot, overshootY)
                duration = 645L
                interpolator = OvershootInterpolator(1.55f)
            }
        AnimatorSet().apply {
            playSequentially(pressDown, pressSettle)
            start()
        }
    }

    private fun prepareTopBarTitleForSectionChange(targetItemId: Int) {
        // Does nothing when the target is the section already shown, so the title is not faded for
        // a reselect.
        if (targetItemId == currentItemId) return
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        val titleView = findTopBarTitleTextView(toolbar) ?: return
        titleView.animate().cancel()
        // The pivot is the left edge at mid-height, so the title shrinks toward its start while
        // moving left by 45% of the 8 dp offset.
        titleView.pivotX = 0f
        titleView.pivotY = titleView.height / 2f
        titleView
            .animate()
            .alpha(0f)
            .scaleX(0.96f)
            .translationX(-topBarTitleTranslation() * 0.45f)
            .setDuration(150L)
            .setInterpolator(FastOutLinearInInterpolator())
            .start()
    }

    /**
     * Brings the title back to full opacity, scale and position when the fragment change was
     * refused.
     */
    private fun restoreTopBarTitleAfterSkippedChange() {
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        val titleView = findTopBarTitleTextView(toolbar) ?: return
        titleView.animate().cancel()
        titleView
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .translationX(0f)
            .setDuration(120L)
            .setInterpolator(FastOutSlowInInterpolator())
            .start()
    }

    /**
     * Posted so the check runs after changeFragment has had a chance to update the toolbar title.
     * The expected title comes from the base class for the target item.
     */
    private fun animateTopBarTitleForSectionChange(targetItemId: Int) {
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        val expectedTitle = getToolbarTitleForItem(targetItemId)
        val animationToken = ++topBarTitleAnimationToken
        toolbar.post {
            animateTopBarTitleWhenReady(toolbar, expectedTitle, animationToken)
        }
    }

    // Retries on later frames until the toolbar shows the new title; a newer token cancels older runs
    private fun animateTopBarTitleWhenReady(
        toolbar: Toolbar,
        expectedTitle: String?,
        animationToken: Int,
        retries: Int = 0,
    ) {
        // A stale run, replaced by a newer section change, stops here.
        if (animationToken != topBarTitleAnimationToken) {
            return
        }
        val titleView = findTopBarTitleTextView(toolbar, expectedText = expectedTitle)
        // Retries up to TOP_BAR_TITLE_ANIMATION_RETRIES times while no text view shows the
        // expected title yet.
        if (expectedTitle != null && titleView == null && retries < TOP_BAR_TITLE_ANIMATION_RETRIES) {
            toolbar.post {
                animateTopBarTitleWhenReady(toolbar, expectedTitle, animationToken, retries + 1)
            }
            return
        }
        // Once retries are used up, the first text view in the toolbar is animated instead. The
        // method stops if there is none.
        val animatedTitleView =
            titleView
                ?: findTopBarTitleTextView(toolbar) ?: return
        // The text is checked again one more pass later, because the toolbar can replace the title
        // after the view was found.
        animatedTitleView.post {
            if (animationToken != topBarTitleAnimationToken) {
                return@post
            }
            val actualTitle = animatedTitleView.text?.toString()
            if (expectedTitle != null &&
                actualTitle != expectedTitle &&
                retries < TOP_BAR_TITLE_ANIMATION_RETRIES
            ) {
                toolbar.post {
                    animateTopBarTitleWhenReady(toolbar, expectedTitle, animationToken, retries + 1)
                }
                return@post
            }
            animatedTitleView.animate().cancel()
            animatedTitleView.pivotX = 0f
            animatedTitleView.pivotY = animatedTitleView.height / 2f
            // The title starts hidden, at 72% width and shifted left by the full 8 dp, then grows
            // back to its normal state over 360 ms.
            animatedTitleView.alpha = 0f
            animatedTitleView.scaleX = 0.72f
            animatedTitleView.translationX = -topBarTitleTranslation()
            animatedTitleView
                .animate()
                .alpha(1f)
                .scaleX(1f)
                .translationX(0f)
                .setDuration(360L)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }
    }

    /**
     * Depth-first search over the toolbar's children that returns the first match, or null.
     */
    private fun findTopBarTitleTextView(toolbar: Toolbar, expectedText: String? = null): TextView? {
        for (index in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(index)
            val titleView = findTopBarTitleTextView(child, expectedText)
            if (titleView != null) {
                return titleView
            }
        }
        return null
    }

    /**
     * A match is a TextView whose text size is above zero and, when expectedText is given, whose
     * text equals it exactly.
     */
    private fun findTopBarTitleTextView(view: View, expectedText: String?): TextView? {
        if (
            view is TextView &&
            (expectedText == null || view.text?.toString() == expectedText) &&
            view.textSize > 0f
        ) {
            return view
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val titleView = findTopBarTitleTextView(view.getChildAt(index), expectedText)
                if (titleView != null) {
                    return titleView
                }
            }
        }
        return null
    }

    /**
     * 8 dp converted to pixels. For example, at density 2.75 this is 22 px.
     */
    private fun topBarTitleTranslation(): Float {
        return 8f * resources.displayMetrics.density
    }

    private fun showWhatsNewDialog() {
        // No dialog is shown when the changelog resource has no title and no items.
        val changelogContent = readChangelogContent() ?: return
        val dialogView = View.inflate(this, R.layout.dialog_changelog, null)
        val root = dialogView.findViewById<FrameLayout?>(R.id.dialog_changelog_root)
        val card = dialogView.findViewById<FloatingBottomNavigationHost>(R.id.dialog_changelog_card)
        val contentView = dialogView.findViewById<TextView>(R.id.changelog_content)
        contentView.text = buildChangelogBody(changelogContent)
        card.apply {
            setBackdropSource(null)
            overlayAlphaFraction = 0.32f
            blurStrengthMultiplier = 1.28f
            cornerRadiusMultiplier = 1f
            strokeAlphaFraction = 0.08f
            layoutParams = layoutParams.apply {
                // The card is 84% of the screen width; on a 1080 px wide screen that is 907 px.
                width = (this@MainActivity.resources.displayMetrics.widthPixels * 0.84f).toInt()
            }
            alpha = 0f
            scaleX = 0.94f
            scaleY = 0.94f
        }
        // Any earlier changelog dialog is dismissed first, so only one is ever kept in
        // whatsNewDialog.
        whatsNewDialog?.dismiss()
        // The window is transparent, undimmed and full-screen. The card draws its own backdrop,
        // and taps outside it land on the root view.
        val dialog = Dialog(this, R.style.ThemeOverlay_MyApp_TransparentDialog).apply {
            setContentView(dialogView)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window?.setDimAmount(0f)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setGravity(Gravity.CENTER)
        }
        root?.setOnClickListener { dialog.dismiss() }
        // Consumes clicks on the card so they don't reach the dismissing root
        card.setOnClickListener { }
        dialog.show()
        // Runs after show, so the dialog window's decor is in place when its system bars are
        // matched to the activity.
        syncDialogWindowSystemBars(dialog)
        // Posted so the card has been measured. The capture returns null while its width or height
        // is still 0.
        card.post {
            val backdropSamplingInsetPx = calculateBackdropCaptureInsetPx(card.blurStrengthMultiplier)
            card.setBackdropSnapshot(
                captureDialogBackdropSnapshot(card, backdropSamplingInsetPx),
                backdropSamplingInsetPx,
            )
            card.animate().cancel()
            val alphaEnter = ObjectAnimator.ofFloat(card, View.ALPHA, 0f, 1f).apply {
                duration = 240L
                interpolator = DecelerateInterpolator()
            }
            val scaleEnterX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.94f, 1.02f, 1f)
            val scaleEnterY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.94f, 1.02f, 1f)
            // The set's 320 ms duration and overshoot interpolator are applied to all three child
            // animators, including the alpha one.
            AnimatorSet().apply {
                playTogether(alphaEnter, scaleEnterX, scaleEnterY)
                duration = 320L
                interpolator = OvershootInterpolator(0.55f)
                start()
            }
        }
        whatsNewDialog = dialog
    }

    // Copies the activity's system bar appearance to the dialog window
    private fun syncDialogWindowSystemBars(dialog: Dialog) {
        val dialogWindow = dialog.window ?: return
        val parentWindow = window
        // The dialog window is drawn edge to edge. Navigation bar contrast is copied only on API
        // 29 and above, where that window property exists.
        WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dialogWindow.isNavigationBarContrastEnforced = parentWindow.isNavigationBarContrastEnforced
        }
        val parentInsetsController = WindowInsetsControllerCompat(parentWindow, parentWindow.decorView)
        val dialogInsetsController = WindowInsetsControllerCompat(dialogWindow, dialogWindow.decorView)
        dialogInsetsController.isAppearanceLightStatusBars =
            parentInsetsController.isAppearanceLightStatusBars
        dialogInsetsController.isAppearanceLightNavigationBars =
            parentInsetsController.isAppearanceLightNavigationBars
    }

    /**
     * Falls back to black when the theme does not define colorSurface.
     */
    private fun resolveTopBarOverlayColor(view: View): Int =
        MaterialColors.getColor(view.context, com.google.android.material.R.attr.colorSurface, Color.BLACK)

    /**
     * Falls back to black when the theme does not define colorBackground.
     */
    private fun resolveBackdropBaseColor(view: View): Int =
        MaterialColors.getColor(view.context, android.R.attr.colorBackground, Color.BLACK)

    // Draws a downscaled copy of the content behind the card, padded by the blur inset on each side
    private fun captureDialogBackdropSnapshot(
        host: View,
        samplingInsetPx: Int,
    ): Bitmap? {
        val contentView = findViewById<View?>(android.R.id.content) ?: return null
        if (host.width <= 0 || host.height <= 0) {
            return null
        }
        // Example: a 900×1200 px card with a 26 px inset covers 952×1252 px of content, and at
        // 0.16 scale that becomes a 152×200 px bitmap.
        val sourceWidth = (host.width + samplingInsetPx * 2).toFloat()
        val sourceHeight = (host.height + samplingInsetPx * 2).toFloat()
        val sampleScale = 0.16f
        val bitmapWidth = (sourceWidth * sampleScale).roundToInt().coerceAtLeast(1)
        val bitmapHeight = (sourceHeight * sampleScale).roundToInt().coerceAtLeast(1)
        // runCatching turns a failed allocation, including an out-of-memory error, into a null
        // snapshot.
        val bitmap =
            runCatching { Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888) }
                .getOrNull() ?: return null
        val canvas = Canvas(bitmap)
        // Filled with the background color first, so any transparent content shows that color
        // instead of leaving empty pixels.
        canvas.drawColor(resolveBackdropBaseColor(host))
        val hostLocation = IntArray(2)
        val contentLocation = IntArray(2)
        host.getLocationOnScreen(hostLocation)
        contentView.getLocationOnScreen(contentLocation)
        // The canvas is scaled to the bitmap, then shifted so the content's origin lands where it
        // sits relative to the card. The inset is added so the capture reaches beyond the card's
        // edges by that margin.
        canvas.scale(bitmapWidth / sourceWidth, bitmapHeight / sourceHeight)
        canvas.translate(
            (contentLocation[0] - hostLocation[0] + samplingInsetPx).toFloat(),
            (contentLocation[1] - hostLocation[1] + samplingInsetPx).toFloat(),
        )
        // Draws the activity's content view, not the dialog's.
        contentView.draw(canvas)
        return bitmap
    }

    private fun calculateBackdropCaptureInsetPx(blurStrengthMultiplier: Float): Int {
        // The multiplier has a floor of 1, so the inset is never smaller than the blur radius
        // dimension. For example, a 20 px radius at 1.28 gives 26 px.
        val safeBlurStrength = blurStrengthMultiplier.coerceAtLeast(1f)
        return (resources.getDimension(R.dimen.bottom_navigation_blur_radius) * safeBlurStrength)
            .roundToInt()
    }

    /**
     * The title comes first if it is not blank, then one line per item prefixed with "- ". A title
     * with two items gives three lines joined by newlines.
     */
    private fun buildChangelogBody(content: ChangelogContent): String {
        val bodyLines = mutableListOf<String>()
        content.versionTitle?.takeIf { it.isNotBlank() }?.let(bodyLines::add)
        if (content.items.isNotEmpty()) {
            bodyLines += content.items.map { item -> "- $item" }
        }
        return bodyLines.joinToString(separator = "\n")
    }

    // Parse errors keep whatever was read before them
    private fun readChangelogContent(): ChangelogContent? {
        val parser = resources.getXml(R.xml.changelog)
        var versionTitle: String? = null
        val items = mutableListOf<String>()
        try {
            // Walks every event in the document. When several version tags appear, the last one's
            // title wins. Item tags without a text attribute are skipped.
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "version" ->
                            versionTitle = parser.getAttributeValue(null, "title")

                        "item" ->
                            parser.getAttributeValue(null, "text")?.let(items::add)
                    }
                }
                parser.next()
            }
        } catch (_: Throwable) {
        }
        // Runs after the try, so the parser is closed whether or not parsing failed.
        parser.close()
        // Null only when there is neither a non-blank title nor any item. Items are kept even if
        // the title is blank.
        return if (versionTitle.isNullOrBlank() && items.isEmpty()) {
            null
        } else {
            ChangelogContent(versionTitle = versionTitle, items = items)
        }
    }

    /**
     * Preserves scroll only for a blank query on a list that can scroll up or down. A list that
     * fits on screen has no position to keep.
     */
    private fun shouldPreserveSearchScroll(
        fragment: BaseFramesFragment<*>?,
        query: String,
    ): Boolean {
        val recyclerView = fragment?.recyclerView ?: return false
        return query.isBlank() &&
                (recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1))
    }

    private fun captureScrollAnchor(fragment: BaseFramesFragment<*>?): ScrollAnchor? {
        val recyclerView = fragment?.recyclerView ?: return null
        // Only linear layout managers and their subclasses are supported. Otherwise, or when
        // nothing is visible, no anchor is taken.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return null
        val positionView = layoutManager.findViewByPosition(position)
        // The offset is the first visible item's decorated top relative to the top padding, negative
        // when the item is partly scrolled off. It is 0 if that view is not found.
        return ScrollAnchor(
            position = position,
            offset = (positionView?.let(layoutManager::getDecoratedTop) ?: recyclerView.paddingTop) - recyclerView.paddingTop,
        )
    }

    private fun restoreScrollAnchor(
        fragment: BaseFramesFragment<*>?,
        scrollAnchor: ScrollAnchor,
    ) {
        val recyclerView = fragment?.recyclerView ?: return
        // Posted so it runs after the search update has been applied. The fragment's list is read
        // again inside, and stopScroll ends any fling before the jump.
        recyclerView.post {
            val currentRecyclerView = fragment.recyclerView ?: return@post
            val layoutManager =
                currentRecyclerView.layoutManager as? LinearLayoutManager ?: return@post
            currentRecyclerView.stopScroll()
            layoutManager.scrollToPositionWithOffset(scrollAnchor.position, scrollAnchor.offset)
        }
    }

    /**
     * Version title and item texts read from the changelog XML resource, turned into the dialog's
     * body.
     */
    data class ChangelogContent(
        val versionTitle: String?,
        val items: List<String>,
    )

    /**
     * Adapter position of the first visible item, and its pixel offset from the list's top
     * padding.
     */
    data class ScrollAnchor(
        val position: Int,
        val offset: Int,
    )

    private companion object {
        /**
         * Used in refineBottomNavigationItemSpacing, where each item's side padding is scaled by
         * the scale value and then reduced by the reduction value.
         */
        const val BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_REDUCTION = 13
        const val BOTTOM_NAVIGATION_ITEM_HORIZONTAL_PADDING_SCALE = 0.28f
        const val BOTTOM_NAVIGATION_SELECTED_ICON_SCALE = 1.0833334f
        /**
         * The most retries a title animation makes before it animates whatever title view it
         * finds.
         */
        const val TOP_BAR_TITLE_ANIMATION_RETRIES = 8
    }
}
