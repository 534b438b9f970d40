/*
 * Holds one filter row's views and turns a tap into a selection change. The row becomes the
 * adapter's selectedPosition, and both the old and new rows are redrawn. Unless the panel is
 * locked, the matching item is then opened, or closed if it was already open.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final FilterAdapter adapter;
    public final TextView label;
    public final ImageView thumbnail;
    /**
     * Volatile because ThumbnailTask reads it on a background thread to check whether this holder
     * still shows its row.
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

        // NO_POSITION unless this holder is bound to the adapter its RecyclerView shows.
        int pos = getBindingAdapterPosition();

        if (pos != RecyclerView.NO_POSITION) {
            int prevPos = adapter.selectedPosition;
            adapter.selectedPosition = pos;
            // Notifying both rows lets the old one drop its selected state; when pos equals
            // prevPos the same row is notified twice.
            adapter.notifyItemChanged(pos);
            adapter.notifyItemChanged(prevPos);
            WidgetBase toolPanel = adapter.panel;
            // Suppose selectedId is 3. Tapping position 2 gives id 3, so item 3 is closed and
            // nothing reopens. Tapping position 4 closes item 3 and shows item 5.
            int id = adapter.selectedPosition + 1;
            if(!toolPanel.locked) {
                ItemData itemData = (ItemData) toolPanel.itemsById.get(id);
                // Guards the position-plus-one mapping: the entry stored under id must carry that
                // same id.
                if (itemData.id != id)
                    throw new RuntimeException("Internal error");
                boolean active = toolPanel.selectedId == itemData.id;
                if (toolPanel.selectedId > 0) {
                    toolPanel.closeItem(toolPanel.selectedId, false, active, active);
                    toolPanel.selectedId = 0;
                }
                if (!active)
                    toolPanel.showItems(itemData.id);
            }
        }
    }
}
