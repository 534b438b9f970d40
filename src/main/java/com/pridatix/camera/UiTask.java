/*
 * Kind 0 is the camera-ready path: it records the camera id on the activity, derives preview
 * rotation and mirroring from the selected camera, and shows the preview size. It then configures
 * the engine, queues a PreviewEvent on the GL thread and marks both engine and activity ready.
 * Each late-initialised activity property is checked before use and raises Kotlin's
 * uninitialised-property exception when null.
 */
package com.pridatix.camera;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs on the UI thread by kind. 0 applies the selected camera's preview size; 1 and any other
 * kind report a failed picture.
 */
public final class UiTask implements Runnable {

    public final int kind;
    /**
     * Cast according to kind: CameraController for 0, Camera1Controller for 1, JpegCallback
     * otherwise; a mismatched object throws ClassCastException.
     */
    public final Object target;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void run() {
        CamActivity act;
        switch (kind) {
        case 0:
            CameraController m = (CameraController) target;
            act = m.activity;
            act.setCameraId(m.cameraId);
            CameraController c = act.camera;
            if (c == null) {
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                // throw null never runs, since the helper always throws; it only marks the branch
                // as ending.
                throw null;
            }
            int deg = c.cameraInfos.get(c.cameraId).orientation;
            // Sensor orientation 270 or 180 selects rotation 270 and any other value 90, e.g. 0
            // gives 90 and 180 gives 270.
            int dg = (deg == 270 || deg == 180)? 270 : 90;
            CameraController c2 = act.camera;
            if (c2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                throw null;
            }
            boolean mir = c2.isFrontFacing();
            CameraController c3 = act.camera;
            if (c3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                throw null;
            }
            AspectSize psz = c3.previewSize;
            TextView v = act.dbgImgSize;
            if (v == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbgImgSize");
                throw null;
            }
            v.setText((psz.width + " x " + psz.height));
            m = act.camera;
            if (m == null) {
                Intrinsics.throwUninitializedPropertyAccessException("camera");
                throw null;
            }
            Engine engine = act.openGlEngine;
            if (engine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("openGlEngine");
                throw null;
            }
            engine.setPreview(psz.width, psz.height, dg, mir);
            // Video mode picks the video aspect index, otherwise the photo one. The ratio is scaled
            // by the preview height and rounded.
            int j = (act.getActiveAspectIndex() == 1)?
                act.getVideoOnlyAspect() : act.getImageOnlyAspect();
            // The ratio times the preview height, rounded, e.g. ratio 1.3333 and height 1080 give
            // 1440.
            int i = Math.round((act.getAspectRatios()[j]) * psz.height);
            CamRenderer rend = act.renderer;
            if (rend == null) {
                Intrinsics.throwUninitializedPropertyAccessException("renderer");
                throw null;
            }
            PreviewEvent e2 = new PreviewEvent(rend, psz.height, i);
            // queueEvent runs the event later on the GL thread, where the renderer's context is
            // current.
            rend.glView.queueEvent(e2);
            engine = act.openGlEngine;
            if (engine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("openGlEngine");
                throw null;
            }
            // Ready is set after the preview is configured and the event queued, though the event
            // may not yet have run on the GL thread.
            engine.setReady(true);
            act.setRenderReady(true);
            return;
        case 1:
            ((Camera1Controller) target).activity.onCameraError(-4);
            return;
        default:
            ((JpegCallback) target).owner.activity.onCameraError(-2);
        }
    }
}
