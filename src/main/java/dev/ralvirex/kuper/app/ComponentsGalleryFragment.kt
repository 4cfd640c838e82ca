/*
 * Shows the shipped components in a two-column grid, optionally narrowed to favourites and to
 * names that match the search. Whenever the components or the favourite keys change,
 * showComponents gives the adapter the keys first and then the list, which the base class filters
 * before the adapter regroups it. Returning to the fragment refreshes the wallpaper drawn behind
 * each preview.
 */
package dev.ralvirex.kuper.app

import android.Manifest
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import dev.ralvirex.frames.ui.activities.base.BasePermissionsRequestActivity
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.frames.ui.widgets.StatefulRecyclerView
import dev.ralvirex.kuper.data.models.Component
import dev.ralvirex.kuper.data.viewmodels.ComponentsViewModel

/**
 * The components the app ships, grouped by kind, or only the favourite ones. The components and
 * the favourites live in activity-scoped view models, so both sections share them.
 */
class ComponentsGalleryFragment : BaseFramesFragment<Component>() {
    private val componentsViewModel: ComponentsViewModel by activityViewModels()
    private val favoritesViewModel: AssetFavoritesViewModel by activityViewModels()
    /**
     * Lazy, so the adapter is built on first use and kept when this fragment's view is recreated.
     */
    private val galleryAdapter by lazy {
        // A toggle is passed to the shared favourites view model.
        ComponentsGalleryAdapter(SPAN_COUNT) { component, favorite -> favoritesViewModel.setFavorite(component, favorite) }
    }
    /**
     * Held per fragment instance and not saved, so a recreated fragment may ask again.
     */
    private var storagePermissionRequested = false

    /**
     * Missing arguments, as from create, mean the full gallery.
     */
    private val favoritesOnly: Boolean
        get() = arguments?.getBoolean(FAVORITES_ONLY) ?: false

    override val emptyText: Int
        get() = if (favoritesOnly) R.string.no_favorite_assets_found else super.emptyText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A change from either source triggers a redraw; showComponents waits until the components
        // exist.
        componentsViewModel.components.observe(viewLifecycleOwner) { showComponents() }
        favoritesViewModel.favoriteKeys.observe(viewLifecycleOwner) { showComponents() }
        // Loads only when no list is present yet, so a section created later reuses the earlier
        // load.
        if (componentsViewModel.components.value == null) componentsViewModel.loadComponents()
    }

    override fun onResume() {
        super.onResume()
        updateDeviceWallpaper()
    }

    private fun showComponents() {
        val components = componentsViewModel.components.value ?: return
        val keys = favoritesViewModel.favoriteKeys.value ?: emptySet()
        // The keys go first so that the rebind caused by setItems already reflects them.
        galleryAdapter.favoriteKeys = keys
        // In the favourites section, a component is kept only while its favourite key is in the
        // set.
        setItems(if (favoritesOnly) components.filter { AssetPreferences.INSTANCE.favoriteKey(it) in keys } else components)
    }

    override fun setupRecyclerView(recyclerView: StatefulRecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Separators take both columns, so each kind starts on its own row.
                override fun getSpanSize(position: Int): Int =
                    if (galleryAdapter.isSeparatorPosition(position)) SPAN_COUNT else 1
            }
        }
        recyclerView.addItemDecoration(
            ComponentsGridSpacingItemDecoration(SPAN_COUNT, resources.getDimensionPixelSize(R.dimen.grids_spacing), true)
        )
        recyclerView.adapter = galleryAdapter
        RecyclerViewRevealAnimator.INSTANCE.animate(recyclerView, resources.getDimensionPixelSize(R.dimen.list_reveal_offset))
    }

    /**
     * A case-insensitive substring match on the display name only.
     */
    override fun matchesFilter(item: Component, filter: String): Boolean = item.name.contains(filter, ignoreCase = true)

    override fun showItems(items: List<Component>) {
        galleryAdapter.components = items
    }

    /**
     * Puts the device wallpaper behind the previews while the preview setting is on. When reading it
     * is refused and storage isn't granted, asks for storage once (up to API 28); a grant calls this
     * again.
     */
    fun updateDeviceWallpaper() {
        // Null once the fragment is detached; nothing changes then.
        val context = context ?: return
        if (!AssetPreferences.INSTANCE.usesWallpaperPreview(context)) {
            galleryAdapter.deviceWallpaper = null
            return
        }
        try {
            galleryAdapter.deviceWallpaper = WallpaperManager.getInstance(context).drawable
        } catch (_: SecurityException) {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            // The manifest asks for storage up to API 28 only; later versions can't grant it.
            if (!storagePermissionRequested && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
            ) {
                // Set before asking, so a refusal doesn't lead to another request on every resume.
                storagePermissionRequested = true
                (activity as? BasePermissionsRequestActivity)?.requestStoragePermission()
            }
        }
    }

    companion object {
        private const val SPAN_COUNT = 2
        private const val FAVORITES_ONLY = "favorites_only"

        fun create(): ComponentsGalleryFragment = ComponentsGalleryFragment()

        fun createFavoritesOnly(): ComponentsGalleryFragment =
            ComponentsGalleryFragment().apply { arguments = bundleOf(FAVORITES_ONLY to true) }
    }
}
