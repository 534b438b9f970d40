/*
 * Runs after a capture is saved. Mode 1 opens SavedVideoActivity and deletes the private video
 * file; any other mode opens SavedPhotoActivity with a preview path. Either way the saved uri is
 * passed as a string. It then logs one "media" event with the camera, size, aspect, effect, filter
 * and duration, and sets mediaSaved.
 */
package com.pridatix.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

// Opens the viewer for a saved photo or video and reports the saved media.
public final class SaveResultRunnable implements Runnable {
    public final CamActivity activity;
    public final int mode;
    public final Uri uri;
    public final String privatePath;
    public final boolean swapDims;
    public final int durationMs;
    public final boolean usePreview;

    public SaveResultRunnable(CamActivity activity, int mode, Uri uri, String privatePath,
                              boolean swapDims, int durationMs, boolean usePreview) {
        this.activity = activity;
        this.mode = mode;
        this.uri = uri;
        this.privatePath = privatePath;
        this.swapDims = swapDims;
        this.durationMs = durationMs;
        this.usePreview = usePreview;
    }

    @Override
    public final void run() {
        // without a uri, log it and fall back to an empty content uri
        Uri uri = this.uri;
        if (uri == null) {
            // Mode 0 is logged as photo and any other value as video.
            activity.logError("camera " + (mode == 0 ? "photo" : "video") + " save uri is null");
            uri = Uri.parse("content://");
        }
        // Load result photo/video
        boolean isVideo = mode == 1;
        Intent intent = new Intent(activity, isVideo ? SavedVideoActivity.class : SavedPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri.toString());
        if (isVideo) {
            // remove the unneeded video file
            new File(privatePath).delete();
        } else {
            // The preview is either the internal preview.jpg or the private file itself.
            if (usePreview) {
                bundle.putString("previewPath", MediaUtils.getInternalFilePath(activity, "preview.jpg"));
            } else {
                bundle.putString("previewPath", privatePath);
            }
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);

        int cameraId = activity.camera.cameraId;
        boolean flipped = activity.camera.isFrontFacing();
        int mediaMode = (mode == 0) ? activity.getImageOnlyAspect() : activity.getVideoOnlyAspect();
        // photo size for reporting
        AspectSize aspect = activity.camera.size;
        // Width comes from the camera size's height and height from its width, unless swapDims
        // swaps them back.
        int width = aspect.height;
        int height = aspect.width;
        if (swapDims) {
            int tmp = width; width = height; height = tmp;
        }
        Object category = FilterRegistry.categoryIds.get(this.activity.getFxMenu().state);
        Object filter = FilterRegistry.filterCodes.get(this.activity.getLutMenu().state);
        // Logged in whole seconds, so 2500 ms becomes 2.
        int duration = this.durationMs;

        activity.logEvent("media", "CAM " +
                cameraId + " " + flipped + " " + width + "x" + height + " " + mediaMode + " "
                + category + " " + filter + " "
                + mode + " " + (duration / 1000));
        // set "a media was saved" flag
        activity.mediaSaved = true;
    }
}
