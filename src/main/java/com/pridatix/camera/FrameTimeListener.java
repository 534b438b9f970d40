package com.pridatix.camera;

import android.media.MediaFormat;

public final class FrameTimeListener implements v0.q_2 {
    public final VideoActivity activity;

    public FrameTimeListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(long frameTimeUs, long releaseTime, c0.p_2 format, MediaFormat mediaFormat) {
        B3.g.e(format, "format");
        // Integer division truncates, so 1,234,567 us becomes 1234 ms. The release time and
        // formats are ignored.
        long frameTimeMs = frameTimeUs / 1000;
        VideoActivity videoActivity = this.activity;
        videoActivity.lastFrameTime = frameTimeMs;
    }
}
