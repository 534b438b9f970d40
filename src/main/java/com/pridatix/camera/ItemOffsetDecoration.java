/*
 * Gives every item of a RecyclerView the same spacing, copied from the offsets rect, which is zero
 * on all sides until a caller changes it.
 */
package com.pridatix.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    public Rect offsets = new Rect();

    // Applies the same offsets to every item.
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.set(this.offsets);
    }
}
