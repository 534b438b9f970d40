/*
 * Pairs a row's thumbnail view with the id it was last bound to; boundId is volatile, so a write
 * on one thread is seen by reads on another.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailHolder extends RecyclerView.ViewHolder {
    public volatile long boundId;
    public ImageView thumbnail;

	public ThumbnailHolder(View rowView) {
		super(rowView);
	}

}
