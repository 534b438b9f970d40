/*
 * Gives every RecyclerView item the same spacing on all four sides, so adjacent items end up two
 * spacings apart; spacing defaults to 0.
 */
package com.pridatix.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int s = this.spacing;
        outRect.set(s, s, s, s);
    }
}
