package com.pridatix.camera;

import android.opengl.GLSurfaceView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two hosts. kind 0 requires a VideoActivity, and any other kind requires a
 * SavedVideoActivity, since each branch casts host accordingly.
 */
public final class PlaybackListener implements Player.Listener {
    public final int kind;
    public final BaseActivity host;

    public PlaybackListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.host = baseActivity;
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        switch (this.kind) {
            case 0:
                VideoActivity activity = (VideoActivity) this.host;
                // Only a seek shows the progress indicator here.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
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
    @Override
    public final void onRenderedFirstFrame() {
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

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        switch (this.kind) {
            case 0:
                VideoActivity videoActivity = (VideoActivity) this.host;
                // Ready hides progress and stores the current position, or 0 when there is no
                // player. Ended refreshes the play button and marks the next play to start from
                // the beginning.
                if (playbackState != Player.STATE_READY) {
                    if (playbackState == Player.STATE_ENDED) {
                        videoActivity.updatePlayButton();
                        videoActivity.seekToStart = true;
                        return;
                    }
                    return;
                }
                videoActivity.setProgressVisible(false);
                ExoPlayer player = videoActivity.player;
                videoActivity.playbackPosition = player != null ? player.getCurrentPosition() : 0L;
                return;
            default:
                SavedVideoActivity savedVideoActivity = (SavedVideoActivity) this.host;
                // For saved videos, the end pauses and sets restartOnPlay.
                if (playbackState != Player.STATE_READY) {
                    if (playbackState == Player.STATE_ENDED) {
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

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (this.kind) {
            case 0:
                VideoActivity videoActivity = (VideoActivity) this.host;
                // Without the codec filter already, the error is shown and logged. Otherwise
                // playback is retried once with the default codecs. Clearing useRendererHook means
                // a second failure takes the alert path instead of restarting again.
                if (!videoActivity.useRendererHook) {
                    videoActivity.showTaggedMessage(videoActivity.playErrorTag, R.string.VideoAlert2);
                    videoActivity.logError("video playback failed");
                    return;
                }
                videoActivity.logError("codec restart");
                videoActivity.releasePlayer();
                GLSurfaceView gLSurfaceView = videoActivity.glView;
                // glView must be set by now. If it is null, this throws instead of returning.
                if (gLSurfaceView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("glView");
                    throw null;
                }
                gLSurfaceView.onPause();
                // useRendererHook is cleared between the GL surface's pause and resume, before the
                // player restarts.
                videoActivity.useRendererHook = false;
                GLSurfaceView gLSurfaceView2 = videoActivity.glView;
                if (gLSurfaceView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("glView");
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
