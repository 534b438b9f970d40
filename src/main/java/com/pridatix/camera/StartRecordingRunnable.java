/*
 * Stores the output path and rotation flag on the renderer and sets phase 1, which the renderer's
 * next drawn frame acts on to begin recording.
 */
package com.pridatix.camera;

/**
 * Runs on the GL thread: the next frame sets up the encoders (CamRenderer phase 1).
 */
public final class StartRecordingRunnable implements Runnable {
    public final CamRenderer renderer;
    public final String path;
    public final boolean rotated;

    public StartRecordingRunnable(CamRenderer renderer, String path, boolean rotated) {
        this.renderer = renderer;
        this.path = path;
        this.rotated = rotated;
    }

    @Override
    public void run() {
        renderer.outputPath = path;
        renderer.rotated = rotated;
        renderer.phase = 1;
    }
}
