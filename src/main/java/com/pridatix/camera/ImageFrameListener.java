/*
 * Forwards camera frames from an ImageReader into the engine. It takes the newest image and
 * rejects frames whose size differs from videoInfo or that have fewer than three planes. It passes
 * plane buffers and strides with lastFrameTime to videoFrame, then closes the image and requests a
 * redraw.
 */
package com.pridatix.camera;

import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

public final class ImageFrameListener implements ImageReader.OnImageAvailableListener {
    public final VideoActivity activity;

    public ImageFrameListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        final String TAG = activity.logTag;
        // acquireLatestImage returns null when no new image is ready; every later return path
        // closes the image so the reader can hand out more images.
        final Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        if (w != activity.videoInfo.width || h != activity.videoInfo.height) {
            Log.e(TAG, "Wrong size frame received");
            image.close();
            return;
        }
        final HardwareBuffer hw = image.getHardwareBuffer();
        if (hw != null) {
            hw.getFormat();
            hw.close();
        }
        final Image.Plane[] planes = image.getPlanes();
        if (planes.length < 3) {
            Log.e(TAG, "Invalid frame received, planes " + planes.length);
            image.close();
            return;
        }
        activity.engine.videoFrame(w, h, planes[0].getRowStride(),
                planes[1].getRowStride(), planes[1].getPixelStride(),
                planes[0].getBuffer(),
                planes[1].getBuffer(),
                planes[2].getBuffer(), activity.lastFrameTime);
        // Closed only after videoFrame, because the plane buffers belong to the image.
        image.close();
        activity.glView.requestRender();
    }
}
