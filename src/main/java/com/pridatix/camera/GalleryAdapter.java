package com.pridatix.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Lists media thumbnails. Each item is a TimestampedKey whose id serves as the stable id
 * and the thumbnail cache key.
 */
public final class GalleryAdapter extends RecyclerView.Adapter {
    public GalleryActivity activity;
    public PrefsAnimHolder thumbnailCache;
    public List items;
    public static final ArrayList emptyList = new ArrayList(0);
    public int viewMode;

    // Stable id of the item at the given position.
    @Override // RecyclerView.Adapter
    public final long getItemId(int position) {
        // Two items with the same id would share a cached thumbnail.
        return ((TimestampedKey) this.items.get(position)).id;
    }

    // Number of items.
    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    // Creates a thumbnail holder.
    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item, viewGroup, false);
        GalleryItemHolder galleryItemHolder = new GalleryItemHolder(inflate);
        // -1 marks the holder as not yet bound, so its first bind always loads.
        galleryItemHolder.mediaId = -1L;
        galleryItemHolder.fileSuffix = null;
        galleryItemHolder.thumbnail = inflate.findViewById(R.id.thumb_image);
        return galleryItemHolder;
    }

    // Binds a thumbnail, from the cache if present, else loaded in the background.
    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GalleryItemHolder galleryItemHolder = (GalleryItemHolder) viewHolder;
        TimestampedKey timestampedKey = (TimestampedKey) this.items.get(position);
        long boundId = galleryItemHolder.mediaId;
        long itemId = timestampedKey.id;
        // A holder already showing this item is left alone, so a repeated bind does not start
        // another load.
        if (boundId != itemId || galleryItemHolder.thumbnail == null) {
            galleryItemHolder.mediaId = itemId;
            galleryItemHolder.fileSuffix = timestampedKey.suffix;
            Bitmap bitmap = (Bitmap) ((LruCache) this.thumbnailCache.holder).get(itemId);
            if (bitmap != null) {
                galleryItemHolder.thumbnail.setImageBitmap(bitmap);
                return;
            }
            // Clears the image of a recycled holder so it does not show the previous item while
            // loading.
            galleryItemHolder.thumbnail.setImageBitmap(null);
            try {
                // The id is passed now, so the task keeps the item it was started for even if the
                // holder is rebound meanwhile.
                new ThumbnailLoadTask(this, galleryItemHolder, galleryItemHolder.mediaId, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (RejectedExecutionException unused) {
                // If the thread pool rejects the task, it falls back to the default executor.
                new ThumbnailLoadTask(this, galleryItemHolder, galleryItemHolder.mediaId, 0).execute(new Void[0]);
            }
        }
    }
}
