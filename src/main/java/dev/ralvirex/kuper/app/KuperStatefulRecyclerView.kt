/*
 * Places the fast-scroll thumb and handles thumb drags for a grid backed by
 * ComponentsGalleryAdapter, whose component rows and separator rows can differ in height. Both
 * onUpdateScrollbar and scrollToPositionAtProgress first measure the two row heights from attached
 * children and cache them. They then use the adapter's row counts and cumulative heights to map
 * between a pixel offset and a row. With any other adapter or layout manager, both defer to the
 * parent class.
 */
package dev.ralvirex.kuper.app

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScroller
import dev.ralvirex.frames.ui.widgets.StatefulRecyclerView
import kotlin.math.roundToInt
import unnamed.isLayoutRtl

/**
 * RecyclerView whose fast scroll thumb is placed proportionally to the scroll range
 * of a [ComponentsGalleryAdapter].
 */
class KuperStatefulRecyclerView : StatefulRecyclerView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context, attributeSet, -1
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defaultStyle: Int = -1
    ) : super(context, attributeSet, defaultStyle)

    data class RowHeights(
        val componentHeight: Int,
        val separatorHeight: Int,
    )

    /**
     * Last measured heights, kept so that a kind of row that is off screen still has a height;
     * zero means not yet measured.
     */
    private var cachedComponentRowHeight: Int = 0
    private var cachedSeparatorRowHeight: Int = 0

    /**
     * When padding is not clipped, the thumb travels the view height minus its own height, e.g.
     * 1000 and 80 give 920.
     */
    override fun getAvailableScrollBarHeight(): Int {
        val availableHeight = super.getAvailableScrollBarHeight()
        return if (clipToPadding) availableHeight else height - getScrollBarThumbHeight()
    }

    /**
     * Scroll range is content plus vertical padding minus view height, e.g. 3000 + 20 + 20 - 1000
     * = 2040; content that fits gives 0.
     */
    private fun calculateAvailableScrollHeight(contentHeight: Int): Int {
        return (paddingTop + contentHeight + paddingBottom - height).coerceAtLeast(0)
    }

    private fun resolveRowHeights(
        layoutManager: GridLayoutManager,
        adapter: ComponentsGalleryAdapter
    ): RowHeights {
        var resolvedComponentHeight = cachedComponentRowHeight
        var resolvedSeparatorHeight = cachedSeparatorRowHeight

        // Each attached child with an adapter position sets the height for its kind, and the last
        // one seen wins; decorated bounds include item decoration insets.
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val position = getChildAdapterPosition(child)
            if (position == NO_POSITION) {
                continue
            }

            val childHeight = layoutManager.getDecoratedBottom(child) - layoutManager.getDecoratedTop(child)
            if (adapter.isSeparatorPosition(position)) {
                resolvedSeparatorHeight = childHeight
            } else {
                resolvedComponentHeight = childHeight
            }
        }

        // With no component row measured now or earlier, fall back to the first child's raw
        // height, held at a minimum of 1.
        if (resolvedComponentHeight <= 0) {
            resolvedComponentHeight = getChildAt(0)?.height ?: 1
            if (resolvedComponentHeight < 1) {
                resolvedComponentHeight = 1
            }
        }

        // A separator that has never been measured is assumed to be as tall as a component row.
        if (resolvedSeparatorHeight <= 0) {
            resolvedSeparatorHeight = resolvedComponentHeight
        }

        cachedComponentRowHeight = resolvedComponentHeight
        cachedSeparatorRowHeight = resolvedSeparatorHeight

        return RowHeights(
            componentHeight = resolvedComponentHeight,
            separatorHeight = resolvedSeparatorHeight,
        )
    }

    override fun onUpdateScrollbar() {
        val adapter = getAdapter() as? ComponentsGalleryAdapter
        if (adapter == null) {
            super.onUpdateScrollbar()
            return
        }

        val layoutManager = getLayoutManager() as? GridLayoutManager
        if (layoutManager == null) {
            super.onUpdateScrollbar()
            return
        }

        // Every case below where no offset can be computed reports the thumb at (-1, -1) instead
        // of calling the parent.
        if (adapter.itemCount == 0 || childCount == 0) {
            setFastScrollThumbPosition(-1, -1)
            return
        }

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == NO_POSITION) {
            setFastScrollThumbPosition(-1, -1)
            return
        }

        val firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition) ?: run {
            setFastScrollThumbPosition(-1, -1)
            return
        }

        val rowHeights = resolveRowHeights(layoutManager, adapter)
        val totalRows = adapter.rowCount()
        if (totalRows <= 0) {
            setFastScrollThumbPosition(-1, -1)
            return
        }

        val availableScrollHeight = calculateAvailableScrollHeight(
            adapter.totalRowsHeight(rowHeights.componentHeight, rowHeights.separatorHeight)
        )
        if (availableScrollHeight <= 0) {
            setFastScrollThumbPosition(-1, -1)
            return
        }

        val currentRow = adapter.rowIndex(firstVisibleItemPosition).coerceAtLeast(0)
        val previousHeight = adapter.heightBeforeRow(
            currentRow,
            rowHeights.componentHeight,
            rowHeights.separatorHeight
        )
        // Offset is the height of all rows above, plus how far the row's top has moved past the
        // top padding. For example, row 0 with its top at paddingTop 16 gives 0, and a row after
        // 1200 px with its top at -30 gives 1200 + 30 + 16 = 1246, clamped to the range.
        val scrollY = (previousHeight - layoutManager.getDecoratedTop(firstVisibleItem) + paddingTop)
            .coerceIn(0, availableScrollHeight)

        val scrollBarHeight = getAvailableScrollBarHeight()
        // Maps the offset proportionally onto the track, e.g. 1020 of 2040 on a 920 px track puts
        // the thumb at 460.
        val thumbOffset = ((scrollY.toFloat() / availableScrollHeight.toFloat()) * scrollBarHeight.toFloat())
            .roundToInt()
            .coerceIn(0, scrollBarHeight)

        val isRtl = resources.isLayoutRtl()
        // The thumb sits on the left edge in right-to-left layouts and on the right edge
        // otherwise.
        val left = if (isRtl) 0 else width - getScrollBarWidth()

        setFastScrollThumbPosition(left, thumbOffset)
    }

    override fun scrollToPositionAtProgress(proportion: Float): String {
        val adapter = getAdapter() as? ComponentsGalleryAdapter
        if (adapter == null) {
            return super.scrollToPositionAtProgress(proportion)
        }

        val layoutManager = getLayoutManager() as? GridLayoutManager
        if (layoutManager == null) {
            return super.scrollToPositionAtProgress(proportion)
        }

        if (adapter.itemCount == 0) return ""

        // Stops any fling first so it cannot move the list after the jump below.
        stopScroll()

        val rowHeights = resolveRowHeights(layoutManager, adapter)
        val availableScrollHeight = calculateAvailableScrollHeight(
            adapter.totalRowsHeight(rowHeights.componentHeight, rowHeights.separatorHeight)
        )
        if (availableScrollHeight <= 0) return ""

        val clampedProportion = proportion.coerceIn(0f, 1f)
        val targetScrollY = (availableScrollHeight * clampedProportion).roundToInt()
        val rowIndex = adapter.rowIndexForScrollOffset(
            targetScrollY,
            rowHeights.componentHeight,
            rowHeights.separatorHeight
        )
        if (rowIndex < 0) return ""

        val targetPosition = adapter.rowStartPosition(rowIndex)
        if (targetPosition < 0) return ""

        // Pixels into the target row. For example, proportion 0.5 of 2040 targets 1020; minus 960
        // px of rows before it, that leaves 60. The negated offset puts the row's top 60 px above
        // the list's top edge.
        val targetRowOffset = targetScrollY - adapter.heightBeforeRow(
            rowIndex,
            rowHeights.componentHeight,
            rowHeights.separatorHeight
        )
        layoutManager.scrollToPositionWithOffset(targetPosition, -targetRowOffset)

        // At full progress the last item's section is named, since the row start would name the
        // first item of the last row.
        return adapter.getSectionName(
            if (clampedProportion == 1f) {
                adapter.itemCount - 1
            } else {
                targetPosition
            }.coerceIn(0, adapter.itemCount - 1)
        )
    }

    /**
     * Any failure from the reflective read is caught and dropped, and a scrollbar of another type
     * is skipped; either way the thumb stays where it was.
     */
    private fun setFastScrollThumbPosition(x: Int, y: Int) {
        runCatching {
            val scrollbar = fastScrollerField.get(this)
            (scrollbar as? FastScroller)?.setThumbPosition(x, y)
        }
    }

    companion object {
        // The fast scroller is a private field of the parent list, so it is reached by reflection
        private val fastScrollerField = FastScrollRecyclerView::class.java
            .getDeclaredField("mScrollbar")
            .apply { isAccessible = true }
    }
}
