/*
 * Adds spacing around grid cells. Under a GridLayoutManager each item gets a bottom gap and left
 * and right gaps chosen by its column; any other layout manager gets zero horizontal offsets. The
 * column is the adapter position modulo spanCount, so it matches the on-screen column only while
 * every item takes one span.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.util.DisplayUtil;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int edgePx;
    private int centerPx;
    private int spanCount;
    private boolean includeEdges;

    /**
     * edge and center are in dp and are converted to pixels once. includeEdges decides whether the
     * outer left and right padding is applied.
     */
    public GridSpaceDecoration(int edge, int center, int spanCount, boolean includeEdges, Context context) {
        this.edgePx = DisplayUtil.dip2px(edge, context);
        this.centerPx = DisplayUtil.dip2px(center, context);
        this.spanCount = spanCount;
        this.includeEdges = includeEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // For example, with spanCount 3, position 7 gives column 1, a middle column.
        int column = position % spanCount; // item column
        if ((parent.getLayoutManager() instanceof GridLayoutManager)) {
            // The bottom gap is twice the edge value, so with edge 5dp the bottom is 10dp worth of
            // pixels.
            outRect.bottom = edgePx * 2;
            // The first column gets outer left 2×edge (only when includeEdges is set) and inner
            // right edge. The last column mirrors this, and middle columns get centerPx on both
            // sides. With spanCount 1 every item is column 0, so only the first branch runs.
            if (column == 0) {
                if (includeEdges) {
                    outRect.left = edgePx * 2;
                }
                outRect.right = edgePx;
            } else if (column == spanCount - 1) {
                if (includeEdges) {
                    outRect.right = edgePx * 2;
                }
                outRect.left = edgePx;
            } else {
                outRect.right = centerPx;
                outRect.left = centerPx;
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
