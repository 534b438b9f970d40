package com.pridatix.camera;

import android.opengl.GLSurfaceView;

/**
 * Serves two hosts. kind 0 requires a VideoActivity, and any other kind requires a
 * SavedVideoActivity, since each branch casts host accordingly.
 */
public final class PlaybackListener implements c0.K_2 {
    public final int kind;
    public final BaseActivity host;

    public PlaybackListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.host = baseActivity;
    }

    @Override // c0.K_2
    public final void g(int i, c0.L_2 oldPosition, c0.L_2 newPosition) {
        switch (this.kind) {
            case 0:
                VideoActivity activity = (VideoActivity) this.host;
                // Only state 1 shows the progress indicator here.
                if (i == 1) {
                    activity.setProgressVisible(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Hides both the progress indicator and the trim cover for the video editor.
     */
    @Override // c0.K_2
    public final void i() {
        switch (this.kind) {
            case 0:
                VideoActivity videoActivity = (VideoActivity) this.host;
                videoActivity.setProgressVisible(false);
                videoActivity.setTrimCoverVisible(false);
                return;
            default:
                SavedVideoActivity savedVideoActivity = (SavedVideoActivity) this.host;
                savedVideoActivity.getClass();
                return;
        }
    }

    @Override // c0.K_2
    public final void r(int i) {
        switch (this.kind) {
            case 0:
                VideoActivity videoActivity = (VideoActivity) this.host;
                // State 3 hides progress and stores the current position, or 0 when there is no
                // player. State 4 refreshes the play button and marks the next play to start from
                // the beginning.
                if (i != 3) {
                    if (i == 4) {
                        videoActivity.updatePlayButton();
                        videoActivity.seekToStart = true;
                        return;
                    }
                    return;
                }
                videoActivity.setProgressVisible(false);
                j0.B_2 player = videoActivity.player;
                videoActivity.playbackPosition = player != null ? player.y() : 0L;
                return;
            default:
                SavedVideoActivity savedVideoActivity = (SavedVideoActivity) this.host;
                // For saved videos, state 4 pauses and sets restartOnPlay.
                if (i != 3) {
                    if (i == 4) {
                        savedVideoActivity.getClass();
                        savedVideoActivity.pause();
                        savedVideoActivity.restartOnPlay = true;
                        return;
                    }
                    return;
                }
                savedVideoActivity.getClass();
                return;
        }
    }

    @Override // c0.K_2
    public final void z(c0.H_2 error) {
        B3.g.e(error, "error");
        switch (this.kind) {
            case 0:
                VideoActivity videoActivity = (VideoActivity) this.host;
                // If audio is already off, the error is shown and logged. Otherwise playback is
                // retried once without audio. Clearing audioEnabled means a second failure takes
                // the alert path instead of restarting again.
                if (!videoActivity.audioEnabled) {
                    videoActivity.showAlert(videoActivity.playErrorTag, R.string.VideoAlert2);
                    videoActivity.logError("video playback failed");
                    return;
                }
                videoActivity.logError("codec restart");
                videoActivity.releasePlayer();
                GLSurfaceView gLSurfaceView = videoActivity.glView;
                // glView must be set by now. If it is null, this throws instead of returning.
                if (gLSurfaceView == null) {
                    B3.g.g("glView");
                    throw null;
                }
                gLSurfaceView.onPause();
                // audioEnabled is cleared between the GL surface's pause and resume, before the
                // player restarts.
                videoActivity.audioEnabled = false;
                GLSurfaceView gLSurfaceView2 = videoActivity.glView;
                if (gLSurfaceView2 == null) {
                    B3.g.g("glView");
                    throw null;
                }
                gLSurfaceView2.onResume();
                videoActivity.startPlayer();
                return;
            default:
                SavedVideoActivity savedVideoActivity = (SavedVideoActivity) this.host;
                savedVideoActivity.getClass();
                return;
        }
    }
}
