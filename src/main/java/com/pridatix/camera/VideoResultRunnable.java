/*
 * Applies a VideoLoader outcome, chosen by mode. Every branch stores the VideoInfo in the
 * activity. Modes 0 and 2 show the "cannot play" message and mode 1 the "too short" text, each
 * under openErrorTag, and each logs the reason. The default branch sets up playback: it builds the
 * media item from videoUri, sets the mute state from whether an audio track exists, refreshes the
 * trim info and thumbnail list, and starts the player when allowed.
 */
package com.pridatix.camera;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import androidx.media3.common.MediaItem;
import kotlin.jvm.internal.Intrinsics;

public final class VideoResultRunnable implements Runnable {
    public final VideoActivity activity;
    public final VideoInfo info;
    public final int mode;

    public VideoResultRunnable(VideoActivity activity, VideoInfo info, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.videoInfo = info;
                activity.showTaggedMessage(activity.openErrorTag, R.string.video_cannot_play);
                activity.logError("video is not playable on startup");
                return;
            case 1:
                this.activity.videoInfo = this.info;
                String s = this.activity.getString(R.string.video_too_short);
                // The template is filled with 1 and an empty string; the loader's cutoff is also
                // one second.
                this.activity.showTaggedText(this.activity.openErrorTag, String.format(s, 1, ""));
                this.activity.logError("video is too short");
                return;
            case 2:
                this.activity.videoInfo = this.info;
                this.activity.showTaggedMessage(this.activity.openErrorTag, R.string.video_cannot_play);
                this.activity.logError("cannot get frames from video");
                return;
            default:
                VideoActivity videoActivity = this.activity;
                Uri uri = videoActivity.videoUri;
                Intrinsics.checkNotNull(uri);
                videoActivity.mediaSource = MediaItem.fromUri(uri);
                videoActivity.videoInfo = this.info;
                // No audio format means nothing to mute: with muted false and no audio, showMuted
                // is still true and the muted icon is shown.
                boolean noAudio = this.info.audioFormat == null;
                videoActivity.muteDisabled = noAudio;
                boolean showMuted = videoActivity.muted || noAudio;
                View view = videoActivity.muteButton;
                if (view != null) {
                    view.setBackgroundResource(showMuted ? R.drawable.ic_trim_muted : R.drawable.ic_trim_sound);
                    videoActivity.updateTrimInfo();
                    FrameAdapter adapter = videoActivity.getTrimViewAdapter();
                    ArrayList list = videoActivity.pendingItems;
                    // With no pending list the adapter gets the shared EMPTY_LIST; otherwise it
                    // shares the activity's list object, so later changes to pendingItems are
                    // visible to it.
                    if (list == null) {
                        adapter.ids = FrameAdapter.EMPTY_LIST;
                    } else {
                        adapter.ids = list;
                    }
                    adapter.notifyDataSetChanged();
                    // Playback starts only after the thumbnails are refreshed, and not during a save.
                    if (videoActivity.resumed && !videoActivity.isSaving()) {
                        videoActivity.startPlayer();
                    }
                    return;
                }
                // Reached only when muteButton was never set; mediaSource and videoInfo are
                // already assigned by then.
                Intrinsics.throwUninitializedPropertyAccessException("muteButton");
                throw null;
        }
    }
}
