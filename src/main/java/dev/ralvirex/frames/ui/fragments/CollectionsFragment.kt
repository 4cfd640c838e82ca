/*
 * Groups wallpapers by collection name and shows them in a single adapter with two modes. In the
 * first mode the adapter lists one cover per collection; after a tap on a cover it lists that
 * collection's wallpapers and enables a back callback. showItems resets to the first mode, and the
 * back callback calls showFilteredItems to do so. onItemClick uses openCollection to tell the two
 * modes apart.
 */
package dev.ralvirex.frames.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.GridLayoutManager
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Collection
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity
import dev.ralvirex.frames.ui.adapters.WallpapersAdapter
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.frames.ui.widgets.StatefulRecyclerView

/**
 * The wallpapers grouped by collection. A tap on a collection shows its wallpapers, back returns to
 * the collections, and a tap on a wallpaper opens viewerActivity on that collection.
 */
open class CollectionsFragment : BaseFramesFragment<Collection>() {
    /**
     * The collections last shown, searched by name when a cover is tapped.
     */
    private var shownCollections: List<Collection> = emptyList()
    /**
     * Non-null only while one collection's wallpapers are listed.
     */
    private var openCollection: Collection? = null
    /**
     * It starts disabled, so back behaves normally until a collection is opened.
     */
    private val closeCollection = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = showFilteredItems()
    }
    /**
     * The same adapter shows both covers and wallpapers, so one click handler serves both modes.
     */
    private val collectionsAdapter = WallpapersAdapter({ item, _ -> onItemClick(item as Wallpaper) })

    open val viewerActivity: Class<out ViewerActivity>
        get() = ViewerActivity::class.java

    fun setWallpapers(wallpapers: List<Wallpaper>) {
        // Names keep their first-seen order. If A is in "x, y" and B is in "y", the result is x =
        // [A] and y = [A, B]. A wallpaper without names joins no collection, so each collection
        // holds at least one wallpaper.
        val names = wallpapers.flatMap { it.collectionNames }.distinct()
        setItems(names.map { name -> Collection(name, wallpapers.filter { name in it.collectionNames }) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, closeCollection)
    }

    override fun setupRecyclerView(recyclerView: StatefulRecyclerView) {
        recyclerView.layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.collections_columns_count))
        recyclerView.adapter = collectionsAdapter
    }

    /**
     * Only the collection's name is searched.
     */
    override fun matchesFilter(item: Collection, filter: String): Boolean =
        item.name.contains(filter, ignoreCase = true)

    // A collection is shown as its cover: the first wallpaper's image under the collection's name
    // and size.
    override fun showItems(items: List<Collection>) {
        // Showing any list of collections also closes an open collection and disables back.
        shownCollections = items
        openCollection = null
        closeCollection.isEnabled = false
        // Covers are synthetic wallpapers: the collection name as name, the count text as author,
        // and the first wallpaper's URL, which the non-empty collections from setWallpapers always
        // provide.
        collectionsAdapter.wallpapers = items.map { collection ->
            Wallpaper(
                name = collection.name,
                url = collection.wallpapers.first().url,
                author = resources.getQuantityString(
                    R.plurals.wallpapers_count, collection.wallpapers.size, collection.wallpapers.size
                ),
            )
        }
    }

    private fun onItemClick(item: Wallpaper) {
        val collection = openCollection
        // Inside an open collection a tap opens the viewer on that collection's list.
        if (collection != null) {
            ViewerActivity.open(requireContext(), viewerActivity, collection.wallpapers, item)
            return
        }
        // Covers carry the collection name, and names are distinct, so this finds at most one
        // match.
        val picked = shownCollections.firstOrNull { it.name == item.name } ?: return
        openCollection = picked
        closeCollection.isEnabled = true
        collectionsAdapter.wallpapers = picked.wallpapers
    }
}
