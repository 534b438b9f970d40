/*
 * Base for the camera backends. startPreview records the aspect index and camera id, calls the
 * backend's openCamera and passes any non-zero result to CamActivity.onCameraError. The size
 * helpers pick the preview size by aspect ratio under a width cap, and the picture size to match
 * the preview, storing the picture size in size. release closes the camera and resets state to 0.
 */
package com.pridatix.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.ArrayList;

/**
 * A camera of CamActivity, opened by startPreview on the GL thread's texture; Camera1Controller
 * and Camera2Controller implement it. The JPEG and preview frames go to processor, results and
 * errors to activity on the main thread.
 */
public abstract class CameraController {
    // per aspect index
    public static final int[] qualities = {95, 95, 95};

    public CamActivity activity;
    public final Handler handler;
    public final Engine processor;
    public final ArrayList<CameraInfo> cameraInfos = new ArrayList<>();
    public int cameraId;
    /**
     * Stays -1 until the first startPreview copies cameraId into it.
     */
    public int openedCameraId = -1;
    public int aspectIndex;
    public int state;
    public int orientation;
    public boolean isAnyLandscape;
    public SurfaceTexture surfaceTexture;
    public AspectSize previewSize;
    public AspectSize size;

    public CameraController(CamActivity activity) {
        this.activity = activity;
        this.handler = activity.handler;
        // The first Engine.get in the process stores this activity's application context.
        this.processor = Engine.get(activity);
    }

    public abstract void closeCamera();

    // 0 on success, a negative code otherwise
    public abstract int openCamera(SurfaceTexture texture, int aspectIndex);

    public abstract void takePicture();

    public final void startPreview(SurfaceTexture texture, int aspectIndex) {
        this.aspectIndex = aspectIndex;
        // Recorded before opening, so it names the camera that was tried even when the open fails.
        openedCameraId = cameraId;
        int error = openCamera(texture, aspectIndex);
        if (error != 0)
            activity.onCameraError(error);
    }

    public final void release() {
        closeCamera();
        state = 0;
    }

    public final boolean isFrontFacing() {
        // False when cameraId lies beyond the listed cameras, for example when there are no
        // cameras at all.
        return cameraInfos.size() > cameraId && cameraInfos.get(cameraId).frontFacing;
    }

    /**
     * The largest size of the chosen aspect ratio with a long side up to 1920, else the first.
     */
    public final AspectSize choosePreviewSize(ArrayList<AspectSize> sizes) {
        // The ratio is scaled to a truncated whole percent; for example, 1.3333 gives 133, and
        // sizes match only when their aspectPercent equals this exactly.
        int percent = (int) (activity.getAspectRatios()[aspectIndex] * 100);
        AspectSize best = null;
        for (AspectSize s : sizes) {
            // The 1920 cap is tested on width alone; the strict > keeps the first of several
            // equally wide sizes.
            if (s.aspectPercent() == percent && s.width <= 1920 && (best == null || s.width > best.width))
                best = s;
        }
        // Falls back to the first listed size; an empty list throws IndexOutOfBoundsException
        // here.
        return best != null ? best : sizes.get(0);
    }

    /**
     * The largest size with the preview's aspect ratio, else the largest.
     */
    public final AspectSize choosePictureSize(ArrayList<AspectSize> sizes, AspectSize preview) {
        AspectSize best = null, largest = null;
        for (AspectSize s : sizes) {
            if (largest == null || s.width > largest.width)
                largest = s;
            if (s.aspectPercent() == preview.aspectPercent() && (best == null || s.width > best.width))
                best = s;
        }
        // Stored in size as well as returned, so later readers of size see the chosen picture
        // size.
        size = best != null ? best : largest;
        return size;
    }
}
