/*
 * Turns taps on RecyclerView items into actions for one of two screens, chosen by mode: mode 0
 * serves an albums list and any other mode serves a media gallery. The owner is cast to a
 * StoragePermissionCallback, and its activity is cast to the screen for that mode. The gesture
 * detector decides whether an event counts as a tap. A tap on an album shows its icon and posts
 * the album's handling to the UI handler. A tap on a gallery item either starts a background image
 * task or resolves a content URI and opens the video. onTouchEvent does nothing, because taps are
 * handled entirely at intercept time.
 */
package com.pridatix.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
    public GestureDetector gestureDetector;
    public Object owner;
    public final int mode;

    public RecyclerTapListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (this.mode) {
            case 0: {
                StoragePermissionCallback cb = (StoragePermissionCallback) this.owner;
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A child must be under the touch and the detector must confirm a tap; otherwise
                // false lets the RecyclerView handle the event as usual.
                if (childView != null && this.gestureDetector.onTouchEvent(e)) {
                    RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(childView);
                    // -1 marks a child that has no holder.
                    int position = childHolder != null ? childHolder.getAdapterPosition() : -1;

                    AlbumsActivity act = (AlbumsActivity) cb.activity;
                    AlbumViewHolder albumHolder = (AlbumViewHolder) act.recyclerView.findViewHolderForLayoutPosition(position);
                    if (albumHolder != null) {
                        albumHolder.icon.setVisibility(View.VISIBLE);
                        act.uiHandler.post(new DispatchRunnable(act, position, 0));
                    }
                    // The tap is consumed even when no album holder was found for the position.
                    return true;
                }
                return false;
            }
            default: {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && this.gestureDetector.onTouchEvent(e)) {
                    StoragePermissionCallback cb = (StoragePermissionCallback) this.owner;
                    RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(childView);
                    int position = childHolder != null ? childHolder.getAdapterPosition() : -1;

                    GalleryActivity galleryAct = (GalleryActivity) cb.activity;
                    GalleryItemHolder itemHolder = (GalleryItemHolder) galleryAct.mediaList.findViewHolderForLayoutPosition(position);
                    // Taps are ignored while the gallery is busy, but the return below still
                    // consumes them.
                    if (itemHolder != null && !galleryAct.busy) {
                        long mediaId = itemHolder.mediaId;
                        String fileSuffix = itemHolder.fileSuffix;

                        boolean handled = false;
                        if (galleryAct.isImageMode()) {
                            // An image tap hands the holder's id and suffix to a new thread and
                            // counts as handled at once, before that work finishes.
                            ImageSaveTask task = new ImageSaveTask(galleryAct, fileSuffix, mediaId, 0);
                            new Thread(task).start();
                            handled = true;
                        } else {
                            // Try the primary external volume first, then the generic external one.
                            InputStream stream = null;
                            Uri videoUri = null;
                            try {
                                // Opening a stream checks that the item is readable on this
                                // volume; the URI is kept only if some open succeeds.
                                Uri filesUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), mediaId);
                                videoUri = filesUri;
                                ContentResolver resolver = galleryAct.getContentResolver();
                                stream = resolver.openInputStream(filesUri);
                            } catch (FileNotFoundException e2) {
                                stream = null;
                            }
                            if (stream == null) {
                                try {
                                    // Only a failure on this second volume is logged; the first
                                    // failure is silent.
                                    Uri fallbackUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mediaId);
                                    videoUri = fallbackUri;
                                    ContentResolver resolver = galleryAct.getContentResolver();
                                    stream = resolver.openInputStream(fallbackUri);
                                } catch (FileNotFoundException fn) {
                                    Log.e("MediaUtils", "getContentUriById (2)", fn);
                                }
                            }
                            if (stream != null) {
                                // The stream was only a probe, so it is closed here, and the video
                                // is later opened by its URI.
                                MediaUtils.closeQuietly(stream);
                            } else {
                                // With no readable volume, the null URI leads to the error branch
                                // below.
                                videoUri = null;
                            }

                            if (videoUri == null) {
                                galleryAct.showMessage(R.string.cannot_open_video);
                                galleryAct.logError("gallery: cannot open video");
                            } else {
                                galleryAct.openVideo(videoUri);
                                handled = true;
                            }
                        }
                        // Busy becomes true only after a started image task or an opened video;
                        // after the error branch it is set to false.
                        galleryAct.setBusy(handled);
                    }
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Every mode returns at once; all the work happens in onInterceptTouchEvent.
        switch (this.mode) {
            case 0:
            default:
                return;
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {}
}
