/*
 * Background loader for list thumbnails, with two modes in one task class. Mode 0 loads a gallery
 * image or video thumbnail from the MediaStore, trying the primary external volume and then the
 * generic one. It scales the result down when it is much larger than the cell size. Other modes
 * pull a video frame from the frame adapter's retriever and render it through Engine into a bitmap
 * of the adapter's width and height. Both modes check that the holder is still bound to the same
 * id before loading, and check again on the UI thread before showing the result, so a recycled
 * holder is not given a stale bitmap. Shown results are put in the adapter's LRU cache.
 */
package com.pridatix.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

public final class ThumbnailLoadTask extends AsyncTask {
    public final RecyclerView.ViewHolder holder;
    public final long mediaId;
    public final RecyclerView.Adapter adapter;
    public final int taskMode;

    public ThumbnailLoadTask(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, long mediaId, int mode) {
        this.taskMode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.mediaId = mediaId;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (this.taskMode) {
            case 0: {
                Void[] voidArgs = (Void[]) args;
                GalleryItemHolder galleryHolder = (GalleryItemHolder) this.holder;
                // The holder may have been rebound to another item since the task was queued; in
                // that case null is returned and nothing is shown.
                long boundId = galleryHolder.mediaId;

                if (boundId == this.mediaId) {
                    GalleryAdapter galleryAdapter = (GalleryAdapter) this.adapter;
                    GalleryActivity act = galleryAdapter.activity;
                    int viewMode = galleryAdapter.viewMode;
                    Bitmap bitmap = null;
                    Size size = new Size(512, 384);

                    Uri thumbUri = null;
                    // viewMode 0 reads from the image collection; any other value reads from the
                    // video collection.
                    if (viewMode == 0) {
                        thumbUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external_primary"), boundId);
                    } else {
                        thumbUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external_primary"), boundId);
                    }

                    // A failure on the primary volume is swallowed so that the generic volume can
                    // be tried next.
                    try {
                        ContentResolver resolver = act.getContentResolver();
                        bitmap = resolver.loadThumbnail(thumbUri, size, null);
                    } catch (IOException e) {
                    }

                    if (bitmap == null) {
                        thumbUri = null;
                        if (viewMode == 0) {
                            thumbUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), boundId);
                        } else {
                            thumbUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), boundId);
                        }
                        try {
                            ContentResolver resolver = act.getContentResolver();
                            bitmap = resolver.loadThumbnail(thumbUri, size, null);
                        } catch (IOException e2) {
                            // Only this second failure is logged; bitmap stays null, and the task
                            // returns null.
                            Log.e("MediaUtils", "loadThumbnail (2)", e2);
                        }
                    }

                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float thumbSize = act.getResources().getDimension(R.dimen.gallery_thumb_size);
                        // The ratio uses the shorter side, so that side lands at the cell size;
                        // e.g. a 512×384 bitmap with a 200 px cell gives 200/384 ≈ 0.52, which is
                        // below 0.7, so the bitmap becomes about 267×200.
                        float ratio = thumbSize / Math.min(width, height);
                        // Ratios of 0.7 and above, including upscales, keep the loaded bitmap as
                        // it is.
                        if (ratio < 0.7f) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(ratio, ratio);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                        }
                    }
                    return bitmap;
                }
                return null;
            }
            default: {
                Void[] voidArgs = (Void[]) args;
                ThumbnailHolder thumbHolder = (ThumbnailHolder) this.holder;
                long boundId = thumbHolder.boundId;
                if (boundId == this.mediaId) {
                    // The bound id doubles as the frame time, in microseconds, passed to
                    // getFrameAtTime.
                    long timeUs = ((ThumbnailHolder) this.holder).boundId;
                    MediaMetadataRetriever.BitmapParams params = new MediaMetadataRetriever.BitmapParams();
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    params.setPreferredConfig(config);

                    MediaMetadataRetriever retriever = ((FrameAdapter) this.adapter).retriever;
                    // OPTION_CLOSEST_SYNC returns the sync frame nearest that time, which can
                    // differ from the exact time requested.
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, params);

                    // A missing frame is only logged at debug level; the holder keeps whatever it
                    // already showed.
                    if (frame == null) {
                        Object[] logArgs = new Object[]{timeUs};
                        String logMsg = String.format("META FRAME @ %d: null", logArgs);
                        Log.d("TrimViewAdapter", logMsg);
                        return null;
                    }

                    Bitmap convertedFrame = frame;
                    // The preferred config is only a preference, so a frame that is not ARGB_8888
                    // is copied into one before makeThumb.
                    if (!frame.getConfig().equals(config)) {
                        convertedFrame = frame.copy(config, true);
                    }

                    Bitmap output = null;
                    FrameAdapter frameAdapter = (FrameAdapter) this.adapter;
                    // The output size comes from the frame adapter, not from the frame, so
                    // makeThumb fills a bitmap of the adapter's width and height.
                    Bitmap canvas = Bitmap.createBitmap(frameAdapter.width, frameAdapter.height, config);
                    output = canvas;

                    Engine engine = Engine.get(null);
                    engine.makeThumb(convertedFrame, output);
                    return output;
                }
                return null;
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        switch (this.taskMode) {
            case 0:
                super.finalize();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.taskMode) {
            case 0: {
                Bitmap bitmap = (Bitmap) result;
                // A null result, from the rebound check or a failed load, leaves the view
                // untouched.
                if (bitmap == null) {
                    return;
                }

                GalleryItemHolder galleryHolder = (GalleryItemHolder) this.holder;
                long boundId = galleryHolder.mediaId;
                // Checked again on the UI thread because the holder can be rebound while the task
                // ran in the background.
                if (boundId == this.mediaId) {
                    ImageView thumbView = galleryHolder.thumbnail;
                    thumbView.setImageBitmap(bitmap);

                    GalleryAdapter galleryAdapter = (GalleryAdapter) this.adapter;
                    PrefsAnimHolder loader = galleryAdapter.thumbnailCache;
                    long cacheKey = (int) this.mediaId;
                    LruCache cache = (LruCache) loader.holder;
                    // Only bitmaps that were actually shown get cached, keyed by media id.
                    cache.put(cacheKey, bitmap);
                }
                break;
            }
            default: {
                Bitmap bitmap = (Bitmap) result;
                if (bitmap == null) {
                    return;
                }

                ThumbnailHolder thumbHolder = (ThumbnailHolder) this.holder;
                long boundId = thumbHolder.boundId;
                if (boundId == this.mediaId) {
                    ImageView thumbView = thumbHolder.thumbnail;
                    thumbView.setImageBitmap(bitmap);

                    FrameAdapter frameAdapter = (FrameAdapter) this.adapter;
                    PrefsAnimHolder cacheHolder = frameAdapter.cache;
                    // Frames are cached under the same id that served as the frame time.
                    long cacheKey = this.mediaId;
                    LruCache cache = (LruCache) cacheHolder.holder;
                    cache.put(cacheKey, bitmap);
                }
                break;
            }
        }
    }
}
