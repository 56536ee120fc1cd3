/*
 * Adds a fixed top gap above only the first adapter item of a RecyclerView, moving the list
 * content down without offsetting any other row.
 */
package com.garrora.module_oral.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used directly as a Rect offset, so it is in pixels.
     */
    private int topSpacing;

    public TopSpacingDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // parent.getChildAdapterPosition(view) returns the view's position in the adapter, and only position 0 gets the
        // offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing;
        }
    }
}
