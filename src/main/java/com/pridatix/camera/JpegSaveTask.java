/*
 * Deferred photo save: the constructor captures the output path, preview path and size, JPEG
 * quality, rotation, and the mirror and landscape flags. invoke hands them to the activity
 * engine's saveJpeg and then requests a redraw of the GL view.
 */
package com.pridatix.camera;

import android.opengl.GLSurfaceView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class JpegSaveTask implements Function0<Unit> {
    public final boolean landscape;
    public final int quality;
    public final boolean mirrored;
    public final String path;
    public final int rotation;
    public final String previewPath;
    public final int previewSize;
    public final CamActivity activity;

    public JpegSaveTask(CamActivity activity, String path, String previewPath, int previewSize, int quality, int rotation, boolean mirrored, boolean landscape) {
        this.activity = activity;
        this.path = path;
        this.previewPath = previewPath;
        this.previewSize = previewSize;
        this.quality = quality;
        this.rotation = rotation;
        this.mirrored = mirrored;
        this.landscape = landscape;
    }

    @Override
    public final Unit invoke() {
        CamActivity camActivity = this.activity;
        Engine engine = camActivity.openGlEngine;
        // Kotlin lateinit check: throws UninitializedPropertyAccessException if the engine is not
        // set yet, and the throw null after it is never reached.
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("openGlEngine");
            throw null;
        }
        engine.saveJpeg(this.path, this.previewPath, this.previewSize, this.quality, this.rotation, this.mirrored, this.landscape);
        GLSurfaceView gLSurfaceView = camActivity.glView;
        if (gLSurfaceView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glView");
            throw null;
        }
        // Runs only after saveJpeg has returned, so the redraw is queued once the save call has
        // finished.
        gLSurfaceView.requestRender();
        return Unit.INSTANCE;
    }
}
