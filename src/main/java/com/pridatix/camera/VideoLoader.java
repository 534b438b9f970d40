/*
 * Job for VideoActivity, chosen by mode. Mode 0 reads the video's info, rejects unusable or
 * too-short clips, sizes the trim frame strip and queues one timestamp per thumbnail. Each outcome
 * is posted to the activity's handler as a VideoResultRunnable with code 0 (invalid), 1 (under one
 * second), 2 (no frame) or 3 (ready). Any other mode copies the internal recorded.mp4 into the
 * media store under a date-based name, deletes the internal file and posts saveDone with the
 * resulting URI.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoLoader implements Function0<Unit> {
    public final int mode;
    public final VideoActivity activity;

    public VideoLoader(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                VideoActivity videoActivity = activity;
                Handler handler = videoActivity.handler;
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.load(videoActivity, videoActivity.videoUri);
                if (!videoInfo.valid || videoInfo.durationUs <= 0) {
                    handler.post(new VideoResultRunnable(videoActivity, videoInfo, 0));
                    return Unit.INSTANCE;
                }
                // 1,000,000 µs is one second.
                if (videoInfo.durationUs < 1000000) {
                    handler.post(new VideoResultRunnable(videoActivity, videoInfo, 1));
                    return Unit.INSTANCE;
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoActivity, videoActivity.videoUri);
                // Asks for the nearest sync frame at time 0; null means no frame can be extracted,
                // so the retriever is released and code 2 is reported.
                if (mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) == null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        Log.e("VideoLoader", "MetadataRetriever.release", e);
                    }
                    handler.post(new VideoResultRunnable(videoActivity, videoInfo, 2));
                    return Unit.INSTANCE;
                }
                // On success the retriever is not released here; it is handed to the frame adapter
                // and stays open.
                videoActivity.getTrimViewAdapter().retriever = mediaMetadataRetriever;
                double dimension = videoActivity.getResources().getDimension(R.dimen.frame_strip_height);
                if (Double.isNaN(dimension)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                long frameHeight = Math.round(dimension);
                long baseWidth = videoActivity.trimViewWidth;
                long durationUs = videoInfo.durationUs;
                // Videos longer than three minutes get a proportionally wider strip
                if (durationUs <= 180000000) {
                    videoActivity.stripWidth = baseWidth;
                } else {
                    // Example: trimViewWidth 1000 and a 360 s clip (360,000,000 µs) give 1000 ×
                    // 360,000,000 / 180,000,000 = 2000 px.
                    videoActivity.stripWidth = baseWidth * durationUs / 180000000;
                }
                // Milliseconds of video per strip pixel: a 60 s clip on a 1000 px strip gives 60,
                // so pixelsPerSecond is round(1000 / 60) = 17, then clamped between 1 and
                // trimViewWidth.
                float msPerPixel = durationUs / (videoActivity.stripWidth * 1000.0f);
                videoActivity.msPxScale = msPerPixel;
                int pixelsPerSecond = Math.round(1.0f / msPerPixel * 1000);
                videoActivity.pixelsPerSecond = pixelsPerSecond;
                int maxPixels = videoActivity.trimViewWidth;
                videoActivity.pixelsPerSecond = pixelsPerSecond >= 1 ? (pixelsPerSecond > maxPixels ? maxPixels : pixelsPerSecond) : 1;
                // Thumbnails are about square: a 1000 px strip with 60 px height gives
                // round(16.67) = 17 frames, each 1000 / 17 = 58 px wide after integer division.
                double frameCount = (float) videoActivity.stripWidth / frameHeight;
                if (Double.isNaN(frameCount)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                long count = Math.round(frameCount);
                long frameWidth = videoActivity.stripWidth / count;
                FrameAdapter adapter = videoActivity.getTrimViewAdapter();
                int width = (int) frameWidth;
                int height = (int) frameHeight;
                adapter.width = width;
                adapter.height = height;
                adapter.placeholder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Time between thumbnails: for 58 px frames on that 60 s, 1000 px strip, the step
                // is 58 × 60,000,000 / 1000 = 3,480,000 µs.
                long frameStepUs = (frameWidth * videoInfo.durationUs) / videoActivity.stripWidth;
                for (long index = 0; index < count; index++) {
                    videoActivity.pendingItems.add((int) index, Long.valueOf(index * frameStepUs));
                }
                handler.post(new VideoResultRunnable(videoActivity, videoInfo, 3));
                return Unit.INSTANCE;
            default:
                BaseActivity baseActivity = activity;
                String path = MediaUtils.getInternalFilePath(baseActivity, "recorded.mp4");
                Uri saveToMediaStore = MediaUtils.saveToMediaStore(baseActivity, 1, path, FileNameFormat.dateFormat.format(new Date()) + ".mp4");
                // The internal copy is deleted once saveToMediaStore returns, whatever URI it
                // produced.
                new File(path).delete();
                // Posted so that saveDone runs on the handler's thread.
                baseActivity.handler.post(() -> activity.saveDone(saveToMediaStore));
                return Unit.INSTANCE;
        }
    }
}
