/*
 * RecyclerView decoration that converts a dp gap to pixels once, when it is built, and then
 * returns that gap as the same offset on all four sides of every item.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, around each cell of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The int cast truncates, so 1.5dp at density 1 becomes 1 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each cell gets the gap on every side, so two neighbouring cells end up twice spacing
        // apart, while the grid's outer edge gets it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
