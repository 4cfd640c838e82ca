/*
 * Flattens the components into separators and components, and on each assignment derives every
 * component's index within its kind and the positions where grid rows start. These tables answer
 * which row holds a position or a scroll offset and how tall the rows above it are, with one
 * height for component rows and another for separator rows.
 */
package dev.ralvirex.kuper.app

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox
import dev.ralvirex.kuper.data.models.Component
import dev.ralvirex.kuper.ui.viewholders.ComponentViewHolder
import unnamed.ClickDispatcher

/**
 * The components grouped by kind: a separator row with the kind's title, then the components of
 * that kind filling rows of spanCount. A separator is a row of its own.
 */
class ComponentsGalleryAdapter(
    private val spanCount: Int,
    private val onFavoriteChanged: (Component, Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    // A Component.Type for a separator, a Component otherwise
    private var items: List<Any> = emptyList()
    /**
     * Parallel to items: -1 for a separator, otherwise the number of components of the same kind
     * that come before it.
     */
    private var componentIndexes: List<Int> = emptyList()
    /**
     * Ascending positions that begin a row: every separator, and every component whose index is a
     * multiple of spanCount.
     */
    private var rowStarts: List<Int> = emptyList()

    /**
     * Read only while binding, and assigning it rebinds nothing, so set it before components,
     * whose setter notifies.
     */
    var favoriteKeys: Set<String> = emptySet()

    // Shown behind every preview when set
    var deviceWallpaper: Drawable? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var components: List<Component> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // groupBy keeps kinds in order of first appearance and components in their given
            // order. With spanCount 2, widgets W1, W2, W3 and one wallpaper L1, this gives WIDGET,
            // W1, W2, W3, WALLPAPER, L1.
            items = value.groupBy { it.type }.flatMap { (type, group) -> listOf(type) + group }
            var index = -1
            // For that example this gives -1, 0, 1, 2, -1, 0; the counter restarts at each
            // separator, so every kind begins on a fresh row.
            componentIndexes = items.map { if (it is Component) ++index else { index = -1; -1 } }
            // The example's column indexes are -1, 0, 1, 0, -1, 0, so rows start at 0, 1, 3, 4 and
            // 5.
            rowStarts = items.indices.filter { columnIndex(it) <= 0 }
            notifyDataSetChanged()
        }

    fun isSeparatorPosition(position: Int): Boolean = items.getOrNull(position) is Component.Type

    /**
     * The component's index among the components of its kind; -1 for a separator.
     */
    fun componentIndex(position: Int): Int = componentIndexes.getOrElse(position) { -1 }

    fun columnIndex(position: Int): Int = componentIndex(position).let { if (it < 0) -1 else it % spanCount }

    fun isFirstComponentRow(position: Int): Boolean = componentIndex(position) in 0 until spanCount

    fun rowCount(): Int = rowStarts.size

    /**
     * A position that is not a row start falls in the row before its insertion point: position 2
     * gives -3 from binarySearch, which becomes row 1.
     */
    fun rowIndex(position: Int): Int = rowStarts.binarySearch(position).let { if (it >= 0) it else -it - 2 }

    fun rowStartPosition(row: Int): Int = rowStarts.getOrElse(row) { -1 }

    /**
     * A row's kind is that of its first item, since a separator fills a row alone.
     */
    private fun rowHeight(row: Int, componentHeight: Int, separatorHeight: Int): Int =
        if (isSeparatorPosition(rowStarts[row])) separatorHeight else componentHeight

    /**
     * With component height 100 and separator height 40, the example rows weigh 40, 100, 100, 40,
     * 100, so heightBeforeRow(3) is 240 and the total is 380.
     */
    fun heightBeforeRow(row: Int, componentHeight: Int, separatorHeight: Int): Int =
        (0 until row.coerceAtMost(rowCount())).sumOf { rowHeight(it, componentHeight, separatorHeight) }

    fun totalRowsHeight(componentHeight: Int, separatorHeight: Int): Int =
        heightBeforeRow(rowCount(), componentHeight, separatorHeight)

    /**
     * The row that holds the offset; the last row for an offset past the end, -1 with no rows.
     */
    fun rowIndexForScrollOffset(offset: Int, componentHeight: Int, separatorHeight: Int): Int {
        var bottom = 0
        // The example's running bottoms are 40, 140, 240, so offset 150 gives row 2.
        for (row in rowStarts.indices) {
            bottom += rowHeight(row, componentHeight, separatorHeight)
            if (offset < bottom) return row
        }
        return rowStarts.lastIndex
    }

    /**
     * The fast-scroll bubble shows the kind's app name; an out-of-range position gets an empty
     * name.
     */
    override fun getSectionName(position: Int): String = when (val item = items.getOrNull(position)) {
        is Component.Type -> item.app
        is Component -> item.type.app
        else -> ""
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (isSeparatorPosition(position)) SEPARATOR else COMPONENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == SEPARATOR) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_components_separator, parent, false)) {}
        } else {
            ComponentViewHolder(inflater.inflate(R.layout.item_component, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Component.Type -> holder.itemView.findViewById<TextView>(R.id.separator_title).setText(item.title)
            is Component -> {
                (holder as ComponentViewHolder).bind(item)
                // Each row gets its own drawable from the shared constant state; without one, the
                // backdrop is hidden.
                val wallpaper = deviceWallpaper?.constantState?.newDrawable()
                holder.itemView.findViewById<ImageView>(R.id.device_wallpaper).apply {
                    setImageDrawable(wallpaper)
                    isVisible = wallpaper != null
                }
                holder.itemView.findViewById<FavoriteCheckbox>(R.id.fav_button).apply {
                    isChecked = AssetPreferences.INSTANCE.favoriteKey(item) in favoriteKeys
                    setOnClickListener(ClickDispatcher(this@ComponentsGalleryAdapter, item, this, 2))
                }
            }
        }
    }

    companion object {
        private const val SEPARATOR = 0
        private const val COMPONENT = 1

        /**
         * The checkbox has already toggled itself when its click arrives.
         */
        @JvmStatic
        fun onFavoriteClick(adapter: ComponentsGalleryAdapter, component: Component, checkbox: FavoriteCheckbox, view: View) {
            adapter.onFavoriteChanged(component, checkbox.isChecked)
        }
    }
}
