/*
 * Probes a video at a URI with MediaExtractor, keeping the last video and last audio track formats
 * found and reading size, duration, rotation, channel count and whether the audio is AAC. valid
 * ends true only when the source opens and its video track is AVC, HEVC or MPEG-4. The extractor
 * is released on each return after it is created.
 */
package com.pridatix.camera;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public final class VideoInfo
{
    public int width, height, rotation, channelCount;
    public boolean aac, valid;
    /**
     * Microseconds; stays -1 when the video track reports no duration.
     */
    public long durationUs = -1;
    public String audioMime, videoMime;
    public MediaFormat videoFormat, audioFormat;

    public VideoInfo() {
    }

    public final void load(Context ctx, Uri uri) {
        // A null uri changes no field, so valid keeps its earlier value, false on a new object.
        if (uri == null) {
            return;
        }
        MediaExtractor e = new MediaExtractor();
        try {
            e.setDataSource(ctx, uri, null);
            valid = true;
        } catch (IOException t) {
            Log.e("VideoInfo", "open: setDataSource", t);
        }
        if (!valid) {
            e.release();
            Log.e("VideoInfo", "Can't open " + uri);
            return;
        }
        int nt = e.getTrackCount();
        videoFormat = null;
        audioFormat = null;
        // Later tracks overwrite earlier ones of the same kind, so a file with two audio tracks
        // reports the second.
        for (int j=0; j<nt; j++) {
            MediaFormat mt = e.getTrackFormat(j);
            if (mt.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                videoFormat = mt;
            } else if (mt.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                audioFormat = mt;
            }
        }
        if (videoFormat == null) {
            Log.e("VideoInfo", "No video track in " + uri);
            e.release();
            valid = false;
            return;
        }
        videoMime = videoFormat.getString(MediaFormat.KEY_MIME);
        if (!videoMime.equals(MediaFormat.MIMETYPE_VIDEO_AVC) &&
            !videoMime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC) &&
            !videoMime.equals(MediaFormat.MIMETYPE_VIDEO_MPEG4)) {
            Log.e("VideoInfo", "Unsupported video MIME type " + videoMime);
            e.release();
            valid = false;
            return;
        }

        width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
        }
        if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (ClassCastException f) {
                videoFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
            }
        }
        rotation = 0;
        // Rotation stays 0 when the track lacks the key.
        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
        channelCount = 0;
        // With no audio track channelCount is 0, while aac and audioMime keep their earlier
        // values.
        if (audioFormat != null) {
            audioMime = audioFormat.getString(MediaFormat.KEY_MIME);
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            aac = audioMime.equals(MediaFormat.MIMETYPE_AUDIO_AAC);
        }
        e.release();
    }
}
