/*
 * Hands a new preview size to the renderer and recomputes the recording bitrate for it, as H.264
 * (AVC) at 30 frames per second.
 */
package com.pridatix.camera;

import android.media.MediaFormat;

/**
 * Runs on the GL thread: the recording size follows the preview, width being its short side.
 */
public final class PreviewEvent implements Runnable {
    public final CamRenderer renderer;
    public final int width;
    public final int height;

    public PreviewEvent(CamRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        renderer.width = width;
        renderer.height = height;
        // The bitrate is derived again on every size change rather than kept from an earlier
        // preview.
        renderer.bitrate = MediaUtils.computeBitrate(MediaFormat.MIMETYPE_VIDEO_AVC, width, height, 30);
    }
}
