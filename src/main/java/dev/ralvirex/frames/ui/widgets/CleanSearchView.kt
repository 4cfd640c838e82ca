/*
 * Wraps SearchView so that callers set plain callbacks for expand, collapse, text change and
 * submit instead of listeners; the query listener is installed once, in init.
 */
package dev.ralvirex.frames.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView
import unnamed.StaticCallAdapter

/**
 * The toolbar's search field. onExpand and onCollapse follow its menu item; the query callbacks
 * get the text on each change and on submit.
 */
class CleanSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.searchViewStyle,
) : SearchView(context, attrs, defStyleAttr) {
    /**
     * Both run after the SearchView's own expand or collapse handling.
     */
    var onExpand: () -> Unit = {}
    var onCollapse: () -> Unit = {}
    var onQueryChanged: (Any?) -> Any? = StaticCallAdapter(3)
    var onQuerySubmit: (Any?) -> Any? = StaticCallAdapter(4)

    init {
        setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text reaches the callback as an empty string, and returning true marks
                // the change as handled.
                onQueryChanged.invoke(newText.orEmpty())
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                onQuerySubmit.invoke(query.orEmpty())
                // Dropping focus after a submit leaves the typed query in the field.
                clearFocus()
                return true
            }
        })
    }

    override fun onActionViewExpanded() {
        super.onActionViewExpanded()
        onExpand()
    }

    override fun onActionViewCollapsed() {
        super.onActionViewCollapsed()
        onCollapse()
    }

    companion object {
        @JvmStatic
        fun onQueryChangedDefault(query: String): Any = Unit

        @JvmStatic
        fun onQuerySubmitDefault(query: String): Any = Unit
    }
}
