/*
 * Binds filter thumbnails and labels into a RecyclerView, where adapter position p maps to item id
 * p + 1 in panel. A thumbnail comes from the panel first, then from the LruCache in cache.holder.
 * Failing both, a placeholder shows while a ThumbnailTask makes one. count bounds the list and
 * selectedPosition marks the highlighted row.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class FilterAdapter extends RecyclerView.Adapter {

    public Bitmap placeholder;
    public int count; // items
    public PrefsAnimHolder cache;
    public int selectedPosition;
    public WidgetBase panel;
    public int thumbSize;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_filter_thumb, parent, false);
        return new FilterViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {

        FilterViewHolder holder = (FilterViewHolder ) h;
        holder.position = position;

        // Position 0 reads item id 1, so every position below count needs an entry in itemsById; a
        // null or empty label hides the text view.
        String label = ((ItemData) panel.itemsById.get(position + 1)).label;
        if (label != null && label.length() > 0) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(label);
        } else {
            holder.label.setVisibility(View.GONE);
        }

        Bitmap bitmap = panel.getThumbnail(position + 1);
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            // The key is boxed as a Long, so position 2 looks up 3L; an Integer key would not
            // match.
            bitmap = (Bitmap) ((LruCache) cache.holder).get((long) position + 1);
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {
                holder.thumbnail.setImageBitmap(placeholder);
                // holder.position was set above, which lets the task tell later whether this
                // holder was rebound to another row.
                new ThumbnailTask(this, holder, position).execute();
            }
        }
        // Holders are reused across rows, so the selected state must be set on every bind.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public final int getItemCount() {
        return count;
    }
}
