package com.pridatix.camera;

import android.opengl.GLSurfaceView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class JpegSaveTask implements Function0<Unit> {
    public final boolean flipped;
    public final Integer maxSize;
    public final boolean mirrored;
    public final String directory;
    public final int rotation;
    public final String fileName;
    public final int quality;
    public final CamActivity activity;

    public JpegSaveTask(CamActivity activity, String directory, String fileName, int quality, Integer maxSize, int rotation, boolean mirrored, boolean flipped) {
        this.activity = activity;
        this.directory = directory;
        this.fileName = fileName;
        this.quality = quality;
        this.maxSize = maxSize;
        this.rotation = rotation;
        this.mirrored = mirrored;
        this.flipped = flipped;
    }

    @Override
    public final Unit invoke() {
        CamActivity camActivity = this.activity;
        Engine engine = camActivity.openGlEngine;
        if (engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("openGlEngine");
            throw null;
        }
        Integer size = this.maxSize;
        Intrinsics.checkNotNull(size);
        int sizeValue = size;
        engine.saveJpeg(this.directory, this.fileName, this.quality, sizeValue, this.rotation, this.mirrored, this.flipped);
        GLSurfaceView gLSurfaceView = camActivity.glView;
        if (gLSurfaceView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glView");
            throw null;
        }
        // Redraws the preview after the save call returns. A missing engine or glView ends in an
        // exception.
        gLSurfaceView.requestRender();
        return Unit.INSTANCE;
    }
}
