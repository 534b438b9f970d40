/*
 * Gallery cell holder: thumbnail view plus bound media id and suffix, volatile because background
 * tasks read them.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryItemHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public volatile long mediaId;
    public volatile String fileSuffix;

    public GalleryItemHolder(View view) {
        super(view);
    }
}
