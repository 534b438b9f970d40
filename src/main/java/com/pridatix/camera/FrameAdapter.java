/*
 * Supplies a RecyclerView with one thumbnail row per entry of ids, whose Long elements serve both
 * as stable item ids and as cache keys. Binding looks the id up in the LruCache held by cache. A
 * hit is shown at once. A miss shows the placeholder bitmap and starts a ThumbnailLoadTask on the
 * shared thread-pool executor. boundId on each ThumbnailHolder records the id the row was last
 * bound to, so rebinding an already loaded row can be skipped.
 */
package com.pridatix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final ArrayList EMPTY_LIST = new ArrayList<>(0);
    public List ids;
	public Bitmap placeholder;
	public Context context;
	public PrefsAnimHolder cache;
	public int width;
	public int height;
	public MediaMetadataRetriever retriever;

	@Override
	public final int getItemCount() {
		return ids.size();
	}

	@Override
	public final long getItemId(int position) {
		return (Long)ids.get(position);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
		long itemId = (Long)ids.get(position);
		BitmapDrawable currentDrawable = (BitmapDrawable)thumbHolder.thumbnail.getDrawable();
		Bitmap currentBitmap;
		if (currentDrawable != null) {
			currentBitmap = currentDrawable.getBitmap();
		} else {
			currentBitmap = null;
		}

		// Skip rebinding when the holder already shows a real frame for this id
		if (thumbHolder.boundId != itemId || (currentBitmap == null || currentBitmap == placeholder)) {
			// E.g. binding id 7 to a holder already on id 7 that still shows the placeholder
			// passes the test, checks the cache again and starts another load on a miss.
			thumbHolder.boundId = itemId;
			Bitmap cached = (Bitmap)((LruCache)cache.holder).get(thumbHolder.boundId);
			if (cached != null) {
				thumbHolder.thumbnail.setImageBitmap(cached);
			} else {
				thumbHolder.thumbnail.setImageBitmap(placeholder);
				(new ThumbnailLoadTask(this, thumbHolder, (long)thumbHolder.boundId, 1))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
		ThumbnailHolder holder = new ThumbnailHolder(view);
		// A fresh holder has no drawable and boundId -1, so its first bind always passes the
		// rebind test.
		holder.boundId = -1L;
		holder.thumbnail = (ImageView)view.findViewById(R.id.thumb_image);
		return holder;
	}

}
