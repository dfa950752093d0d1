package com.galnovel.fortunetarot.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cards of the pick grids: space pixels below each row and between the columns.
 */
public class PickCardSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PickCardSpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
