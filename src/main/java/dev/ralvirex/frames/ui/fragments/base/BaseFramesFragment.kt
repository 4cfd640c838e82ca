/*
 * Keeps a list section's items and search filter, and passes the matches to a subclass once both
 * the items and the view exist. setItems and applyFilter may come before or after the view, and
 * onViewCreated replays whatever was stored. Subclasses build the list in setupRecyclerView,
 * decide matches in matchesFilter and display the results in showItems.
 */
package dev.ralvirex.frames.ui.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.widgets.StatefulRecyclerView

/**
 * A list section: it keeps every item it was given and shows those that match the search filter,
 * or its empty text when none does. Nothing is shown before the first items arrive.
 */
abstract class BaseFramesFragment<T> : Fragment() {
    /**
     * Null before onViewCreated and after onDestroyView; showFilteredItems uses it to tell whether
     * a view exists.
     */
    var recyclerView: StatefulRecyclerView? = null
        private set
    private var emptyView: TextView? = null
    private var items: List<T>? = null
    private var filter = ""

    @StringRes
    protected open val emptyText: Int = R.string.nothing_found

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stateful_recyclerview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_text)
        recyclerView = view.findViewById<StatefulRecyclerView>(R.id.recycler_view).also(::setupRecyclerView)
        // Runs after setupRecyclerView, so items given before the view existed reach a list that
        // is already set up.
        showFilteredItems()
    }

    override fun onDestroyView() {
        recyclerView = null
        emptyView = null
        super.onDestroyView()
    }

    fun setItems(items: List<T>) {
        this.items = items
        showFilteredItems()
    }

    fun applyFilter(query: String) {
        // Trimmed, so a query of only spaces counts as no filter and shows everything.
        filter = query.trim()
        showFilteredItems()
    }

    protected fun showFilteredItems() {
        // Without items, the list and the empty text are left untouched; without a view, the items
        // and filter are only kept for later.
        val all = items ?: return
        if (recyclerView == null) return
        val shown = if (filter.isEmpty()) all else all.filter { matchesFilter(it, filter) }
        showItems(shown)
        emptyView?.apply {
            setText(emptyText)
            isVisible = shown.isEmpty()
        }
    }

    protected abstract fun setupRecyclerView(recyclerView: StatefulRecyclerView)

    protected abstract fun matchesFilter(item: T, filter: String): Boolean

    protected abstract fun showItems(items: List<T>)
}
