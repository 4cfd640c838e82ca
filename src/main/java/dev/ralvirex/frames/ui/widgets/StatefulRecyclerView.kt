package dev.ralvirex.frames.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

/**
 * The list of every section, with a fast-scroll thumb.
 */
open class StatefulRecyclerView(
    context: Context,
    attributeSet: AttributeSet?,
    defaultStyle: Int,
) : FastScrollRecyclerView(context, attributeSet, defaultStyle)
