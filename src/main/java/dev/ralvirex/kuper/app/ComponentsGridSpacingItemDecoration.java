/*
 * Computes spacing for grid cells in a RecyclerView backed by a ComponentsGalleryAdapter that
 * mixes separator rows with component cells. Separators get zero offsets. Component cells get left
 * and right insets from their column so that the gaps between columns are equal. The outer edges
 * and the top spacing depend on includeEdge.
 */
package dev.ralvirex.kuper.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ComponentsGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public ComponentsGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // RecyclerView reports -1 (NO_POSITION) for views not currently bound to a position, so no
        // offsets are set for them.
        if (position < 0) {
            return;
        }

        if (!(parent.getAdapter() instanceof ComponentsGalleryAdapter adapter)) {
            return;
        }

        if (adapter.isSeparatorPosition(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Positions that the adapter maps to no component, or to no column, keep the rectangle
        // unchanged.
        if (adapter.componentIndex(position) < 0) {
            return;
        }

        int column = adapter.columnIndex(position);
        if (column < 0) {
            return;
        }

        if (this.includeEdge) {
            // For column c of n with spacing s, left is s - c*s/n and right is (c+1)*s/n. With
            // s=12 and n=3 the columns get (12,4), (8,8) and (4,12), so each inner gap totals 12
            // and both outer edges are 12.
            outRect.left = this.spacing - column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            if (adapter.isFirstComponentRow(position)) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
            return;
        }

        // Without edges, s=12 and n=3 give (0,8), (4,4) and (8,0): the outer edges are 0 and the
        // inner gaps are 12. Top spacing starts from the second component row.
        outRect.left = column * this.spacing / this.spanCount;
        outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
        if (!adapter.isFirstComponentRow(position)) {
            outRect.top = this.spacing;
        }

        outRect.bottom = 0;
    }
}
