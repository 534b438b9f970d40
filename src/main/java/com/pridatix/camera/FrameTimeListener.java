/*
 * Player callback that stores, in the VideoActivity's lastFrameTime, the presentation time of each
 * video frame about to be rendered, in milliseconds.
 */
package com.pridatix.camera;

import android.media.MediaFormat;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

public final class FrameTimeListener implements VideoFrameMetadataListener {
    public final VideoActivity activity;

    public FrameTimeListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoFrameAboutToBeRendered(long frameTimeUs, long releaseTime, Format format, MediaFormat mediaFormat) {
        // Integer division truncates: 1,234,567 µs becomes 1234 ms.
        long frameTimeMs = frameTimeUs / 1000;
        VideoActivity videoActivity = this.activity;
        videoActivity.lastFrameTime = frameTimeMs;
    }
}
