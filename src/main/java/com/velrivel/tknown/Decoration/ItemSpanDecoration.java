package com.velrivel.tknown.Decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds fixed spacing in pixels around every item of a RecyclerView: the same space on all sides,
 * or separate left, top, right and bottom spaces.
 */
public class ItemSpanDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public ItemSpanDecoration(int space) {
        this(space, space, space, space);
    }

    public ItemSpanDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
