/*
 * Sets item offsets so that the gap between neighbouring columns always adds up to hSpacing,
 * whatever the column count.
 */
package com.valdetia.reproductordevideo.Utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing in pixels between columns (hSpacing) and between rows (vSpacing). With includeEdge the
 * outer edges get it too. A list counts as one column.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int hSpacing;
    private int vSpacing;
    private boolean includeEdge;

    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // Example with three columns and hSpacing 30: columns 0, 1 and 2 get left 30, 20, 10
            // and right 10, 20, 30, so every inner gap is 10 + 20 = 30 and both outer edges are
            // 30.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = vSpacing;
            }
            outRect.bottom = vSpacing;
        } else {
            // Without edges, three columns and 30 give left 0, 10, 20 and right 20, 10, 0: gaps of
            // 30 inside and none at the edges. Only rows after the first get a top.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = vSpacing;
            }
        }
    }
}
