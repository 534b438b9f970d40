/*
 * Pairs a lookup of a thumbnail by int key with a callback that takes a finished one.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;

public interface ThumbnailSource {
    void onThumbnailReady(Bitmap thumbnail, int position);
    Bitmap getThumbnail(int position);
}
