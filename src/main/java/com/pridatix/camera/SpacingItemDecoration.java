package com.pridatix.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends p1.E_2 {
    public int spacing;

    @Override
    public final void c(Rect outRect, View view, RecyclerView parent, p1.U_2 state) {
        super.c(outRect, view, parent, state);
        int s = this.spacing;
        // Every item gets the same inset on all four sides, so neighbouring items end up 2 ×
        // spacing apart.
        outRect.set(s, s, s, s);
    }
}
