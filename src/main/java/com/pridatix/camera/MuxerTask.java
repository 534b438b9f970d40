/*
 * Runs one of three jobs chosen by mode, with target cast to the type that job needs. Modes 0 and
 * 1 update the playback position display of a SavedVideoActivity or a VideoActivity. Each reposts
 * itself on the activity's handler only while the player is set to play, so a pause ends the
 * chain. Any other mode is the mux loop of a VideoEncoder. It pulls encoded video from the encoder
 * and writes it to an MP4 MediaMuxer, which is created at the first output-format change. Queued
 * audio is mixed in through drainBuffers, and the end or a failure is reported through
 * DispatchRunnable.
 */
package com.pridatix.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.jvm.internal.Intrinsics;

public final class MuxerTask implements Runnable {

    public final int mode;
    public final Object target;

    public MuxerTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Writes each queued audio buffer to the muxer and returns it to the encoder's pool. It
     * returns true once the queue is empty, and false when it polls a buffer with a negative
     * index, which marks the end of audio. With a trackNum below 0, buffers are released without
     * being written.
     */
    public boolean drainBuffers(MediaMuxer muxer, int trackNum) {
        while (true) {
            CodecBuffer buffer = (CodecBuffer) ((VideoEncoder) target).queue.poll();
            if (buffer == null) {
                return true;
            } else if (buffer.index < 0) {
                return false;
            } else {
                ((Buffer) buffer.buffer).flip();
                long presentationTimeUs = buffer.info.presentationTimeUs;
                if (trackNum >= 0) {
                    muxer.writeSampleData(trackNum, buffer.buffer, buffer.info);
                }

                PrefsAnimHolder pool = ((VideoEncoder) target).frameBuffer;
                // The buffer is found in the pool list by identity, under the list's own lock,
                // then marked free and cleared for reuse. A buffer that is not in the pool throws,
                // and the exception propagates out of run.
                synchronized (pool.holder) {
                    boolean foundIdx = false;
                    int i = 0;

                    for (int size = ((ArrayList) pool.holder).size(); i < size; ++i) {
                        if (buffer == ((ArrayList) pool.holder).get(i)) {
                            buffer.inUse = false;
                            ((Buffer) buffer.buffer).clear();
                            foundIdx = true;
                        }
                    }

                    if (!foundIdx) {
                        throw new RuntimeException("BufferPoor.release: buffer not found");
                    }
                }

            }
        }
    }

    /**
     * Sets cancelled, which also ends the mux loop's while condition, along with state 3 and
     * result -2. If an activity is attached, it posts a DispatchRunnable carrying -2 to that
     * activity's handler.
     */
    public void abort() {
        ((VideoEncoder) target).cancelled = true;
        ((VideoEncoder) target).state = 3;
        ((VideoEncoder) target).result = -2;
        if (((VideoEncoder) target).activity != null) {
            BaseActivity host = ((VideoEncoder) target).activity;
            host.handler.post(new DispatchRunnable(host, -2, 2));
        }
    }

    @Override
    public final void run() {
        int audioTrack;
        int videoTrack;
        long mark;
        boolean finished;
        switch (mode) {
            case 0:
                SavedVideoActivity p = (SavedVideoActivity) target;
                String fmt;
                if (p.player != null && p.player.getPlayWhenReady()) {
                    Object[] args;
                    ExoPlayer player = p.player;
                    Intrinsics.checkNotNull(player);
                    long pos = player.getCurrentPosition();
                    VideoInfo video = p.videoInfo;
                    Intrinsics.checkNotNull(video);
                    // durationUs is in microseconds. Dividing by 1000 gives milliseconds, the unit
                    // getCurrentPosition uses.
                    long dur = video.durationUs / 1000L;
                    TextView v = p.positionText;
                    args = new Object[2];
                    // Example: 75500 ms gives sec 75 and min 1, shown as "01:15". Minutes are not
                    // capped, so 3725000 ms shows "62:05".
                    long sec = pos / 1000L;
                    long min = sec / 60L;
                    args[0] = (min);
                    args[1] = (sec - (min * 60L));
                    fmt = String.format("%02d:%02d", (args = Arrays.copyOf(args, 2)));
                    if (v != null) {
                        v.setText(fmt);
                        // Scales the position to 0..1000 of the duration. For example, 15000 ms
                        // into a 60000 ms video gives 250. An unreadable video has no duration.
                        if (dur > 0) {
                            int progress = (int) (pos * 1000L / dur);
                            p.getSeekBar().setProgress(progress);
                        }
                        p.handler.postDelayed(this, p.progressIntervalMs);
                    } else {
                        // A null positionText throws Kotlin's uninitialized-property error instead
                        // of skipping the update.
                        Intrinsics.throwUninitializedPropertyAccessException("positionText");
                        throw null;
                    }
                }
                break;
            case 1:
                VideoActivity p2 = (VideoActivity) target;
                MediaUtils.checkMainThread();
                ExoPlayer player;
                if (p2.player != null && (player = p2.player) != null && player.getPlayWhenReady()) {
                    p2.playbackPosition = player.getCurrentPosition();
                    p2.setPlayheadPosition(p2.timeToPixels(p2.playbackPosition), false);
                    // Reaching playbackEndPosition refreshes the play button and sets seekToStart.
                    // The task still reposts for as long as playWhenReady stays true.
                    if (p2.playbackPosition >= p2.playbackEndPosition) {
                        p2.updatePlayButton();
                        p2.seekToStart = true;
                    }
                    p2.handler.postDelayed(this, p2.frameIntervalMs);
                }
                break;
            default:
                ((VideoEncoder) target).frameSemaphore.release();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Track indices stay -1 until the muxer exists. sampleNum becomes 1 after the
                // first video sample is written.
                videoTrack = -1;
                audioTrack = -1;
                finished = false;
                int sampleNum = 0;
                MediaMuxer muxer2 = null;

                mux:
                while (!((VideoEncoder) target).cancelled) {
                    // While stopping is set, the loop sleeps 10 ms per pass and leaves the encoder
                    // alone.
                    if (!((VideoEncoder) target).stopping) {
                        try {
                            // The timeout is 10000 µs (10 ms), so cancelled is checked again at
                            // least that often when the encoder has no output.
                            mark = ((VideoEncoder) target).encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                        } catch (IllegalStateException e) {
                            Log.e("VideoEncoder.Mux", "Encode.dequeueOutputBuffer", e);
                            abort();
                            break;
                        }

                        int outIdx = (int) mark;
                        // Negative results other than a format change, such as
                        // INFO_TRY_AGAIN_LATER, just go round the loop again.
                        if (outIdx < 0) {
                            if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat encoderFormat = ((VideoEncoder) target).encoder.getOutputFormat();

                                try {
                                    // The muxer is built here because addTrack needs the encoder's
                                    // actual output format, which carries its codec-specific data.
                                    MediaMuxer muxerNew = new MediaMuxer(((VideoEncoder) target).outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                    ArrayList outputFormats = new ArrayList();
                                    outputFormats.add(encoderFormat);
                                    if (((VideoEncoder) target).audioFormat != null) {
                                        outputFormats.add(((VideoEncoder) target).audioFormat);
                                    }

                                    int i = 0;
                                    int n = outputFormats.size();

                                    for (; i < n; ++i) {
                                        // Index 0 is always the encoder's video format. The
                                        // optional audioFormat comes second.
                                        boolean isVideo = i == 0;
                                        MediaFormat mf = (MediaFormat) outputFormats.get(i);
                                        int trackNew = -1;
                                        MediaFormat mf1 = mf;

                                        try {
                                            trackNew = muxerNew.addTrack(mf1);
                                        } catch (IllegalStateException e) {
                                            Log.e("VideoEncoder.Mux", "Muxer.addTrack", e);
                                        }

                                        if (trackNew >= 0) {
                                            if (isVideo) {
                                                videoTrack = trackNew;
                                            } else {
                                                audioTrack = trackNew;
                                            }
                                        } else if (isVideo) {
                                            Log.e("VideoEncoder.Mux", "Muxer did not accept video: " + mf1.getString("mime"));
                                            muxerNew.release();
                                            abort();
                                            muxer2 = null;
                                            break mux;
                                        } else {
                                            // A rejected audio track is only logged. audioTrack
                                            // stays -1, so drainBuffers still frees audio buffers
                                            // but writes none.
                                            Log.w("VideoEncoder.Mux", "Muxer did not accept audio: " + mf1.getString("mime"));
                                        }
                                    }

                                    // start must come after every addTrack, because MediaMuxer
                                    // takes no tracks once started.
                                    muxerNew.start();
                                    muxer2 = muxerNew;
                                } catch (IOException e) {
                                    Log.e("VideoEncoder.Mux", "Unable to create MediaMuxer " + e);
                                    abort();
                                    break;
                                }
                            }
                        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            ((VideoEncoder) target).encoder.releaseOutputBuffer(outIdx, false);
                        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            ((VideoEncoder) target).encoder.releaseOutputBuffer(outIdx, false);
                            ((VideoEncoder) target).state = 3;
                            // End of stream sets state 3 and reports result 0 through a
                            // DispatchRunnable. It then leaves the loop to finish the audio and
                            // close the muxer. Codec-config buffers are released unwritten before
                            // this point, since that data already travels in the output format.
                            if (((VideoEncoder) target).activity != null) {
                                BaseActivity host = ((VideoEncoder) target).activity;
                                host.handler.post(new DispatchRunnable(host, 0, 2));
                            }
                            break;
                        } else {
                            // Audio is drained before each video sample until its end marker is
                            // seen. After that, finished stays true and drainBuffers is not called
                            // here again.
                            if (!finished) {
                                finished = !drainBuffers(muxer2, audioTrack);
                            }

                            mark = bufferInfo.presentationTimeUs;
                            if (((VideoEncoder) target).activity != null) {
                                VideoActivity actVar = ((VideoEncoder) target).activity;
                                // Progress is the sample's presentation time divided by saveEndTs
                                // minus saveStartTs, using long integer division. It is passed to
                                // ProgressUpdater on the activity's handler.
                                long total = actVar.saveEndTs - actVar.saveStartTs;
                                long prog = mark / total;
                                actVar.handler.post(new ProgressUpdater(actVar, prog));
                            }

                            // The sample is written before the output buffer goes back to the
                            // encoder, because the codec may reuse that memory once it is
                            // released.
                            ByteBuffer encodedData = ((VideoEncoder) target).encoder.getOutputBuffer(outIdx);
                            muxer2.writeSampleData(videoTrack, encodedData, bufferInfo);
                            ((VideoEncoder) target).encoder.releaseOutputBuffer(outIdx, false);
                            sampleNum = 1;
                        }
                    } else {
                        try {
                            Thread.sleep(10L);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // After the loop, audio is still drained every 10 ms until its end marker arrives,
                // so trailing audio reaches the file before the muxer stops.
                if (muxer2 != null) {
                    while (!finished) {
                        finished = !drainBuffers(muxer2, audioTrack);
                        if (!finished) {
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // stop runs only if at least one video sample was written. Its exceptions are
                    // logged, and release happens either way.
                    if (sampleNum != 0) {
                        try {
                            muxer2.stop();
                        } catch (Exception e) {
                            Log.w("VideoEncoder.Mux", e);
                        }
                    }

                    muxer2.release();
                }
        }
    }
}
