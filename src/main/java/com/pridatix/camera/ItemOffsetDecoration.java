package com.pridatix.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offsets.
 */
public final class ItemOffsetDecoration extends p1.E_2 {
    public Rect offsets = new Rect();

    // Applies the same offsets to every item.
    @Override // p1.E_2
    public final void c(Rect rect, View view, RecyclerView recyclerView, p1.U_2 state) {
        super.c(rect, view, recyclerView, state);
        // Replaces whatever the superclass put in rect, so offsets changed later apply on the next
        // layout.
        rect.set(this.offsets);
    }
}
