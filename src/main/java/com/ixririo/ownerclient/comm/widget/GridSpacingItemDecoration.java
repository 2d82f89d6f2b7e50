/*
 * Sets every item's offsets to spacing/2 on all four sides: with spacing 10 neighbours end up 10
 * apart and outer edges get 5; an odd 7 rounds down to 3.
 */
package com.ixririo.ownerclient.comm.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (pixels) between the cells of a grid: half of it on each side of every cell.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
