/*
 * Holds one album row's title, count and icon views, which AlbumAdapter looks up right after
 * creating the holder.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView count;
    public View icon;

    public AlbumViewHolder(View view) {
        super(view);
    }
}
