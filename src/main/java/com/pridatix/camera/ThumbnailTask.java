/*
 * Makes a square dark gray thumbnail of adapter.thumbSize pixels on a background thread for one
 * adapter position. If the holder still shows that position, the bitmap goes to the panel under id
 * position + 1. Later, on the main thread, it also goes into the holder's image view and the
 * adapter's LruCache.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;

public final class ThumbnailTask extends AsyncTask<Void, Void, Void> {

    public final FilterAdapter adapter;
    public final FilterViewHolder holder;
    public final int position;
    public Bitmap thumbnail;

    public ThumbnailTask(FilterAdapter adapter, FilterViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final Void doInBackground(Void... params) {
        final int size = adapter.thumbSize;
        thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.DKGRAY);

        // onBindViewHolder resets holder.position on rebinding, so a stale task skips delivery.
        if (position == holder.position)
            adapter.panel.onThumbnailReady(thumbnail, position + 1);

        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        // Checked again because the holder can be rebound after doInBackground; a stale result is
        // dropped without being cached.
        if (position == holder.position && thumbnail != null) {
            holder.thumbnail.setImageBitmap(thumbnail);
            // The key must be a Long of position plus one to match the lookup in FilterAdapter.onBindViewHolder.
            long key = position + 1;
            ((LruCache) adapter.cache.holder).put(key, thumbnail);
        }
    }
}
