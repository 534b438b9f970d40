package com.pridatix.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for the filter strip; a click makes this row the selected filter and opens or closes
 * that filter's items.
 */
public final class FilterViewHolder extends p1.Y_2 implements View.OnClickListener {

    public final FilterAdapter adapter;
    public final TextView label;
    public final ImageView thumbnail;
    /**
     * Set by FilterAdapter on each bind; ThumbnailTask compares it to tell whether the holder was
     * rebound.
     */
    public volatile int position; // RecyclerView position

    public FilterViewHolder(FilterAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        thumbnail = v.findViewById(R.id.thumbnail);
        label = v.findViewById(R.id.label);
        position = RecyclerView.NO_POSITION;
        v.setOnClickListener(this);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final void onClick(View v) {
        FilterAdapter adapter = this.adapter;
        p1.z_2 registry = adapter.a;

        int pos;
        // pos stays NO_POSITION unless K and L are set, K has an adapter, K.J finds this holder,
        // and L is that same adapter.
        if (L == null || K == null ||
                K.getAdapter() == null ||
                (pos = K.J(this)) == RecyclerView.NO_POSITION ||
                L != K.getAdapter())
            pos = RecyclerView.NO_POSITION;

        if (pos != RecyclerView.NO_POSITION) {
            int prevPos = adapter.selectedPosition;
            adapter.selectedPosition = pos;
            registry.c(pos);
            registry.c(prevPos);
            ToolPanel toolPanel = adapter.panel;
            // Item ids are adapter position plus one, so position 0 maps to id 1.
            int id = adapter.selectedPosition + 1;
            if(!toolPanel.locked) {
                ItemData itemData = (ItemData) toolPanel.itemsById.get(id);
                if (itemData.id != id)
                    throw new RuntimeException("Internal error");
                // Tapping the item that is already selected only deselects it; showItems runs only
                // for a different item.
                boolean active = toolPanel.selectedId == itemData.id;
                if (toolPanel.selectedId > 0) {
                    toolPanel.selectItem(toolPanel.selectedId, false, active, active);
                    toolPanel.selectedId = 0;
                }
                if (!active)
                    toolPanel.showItems(itemData.id);
            }
        }
    }
}
