/*
 * Loops over the extractor's samples until cancelled, idling while stopping is set. Video-track
 * samples and the end of input go to the decoder's input buffers. Samples of other tracks from the
 * trim start onward are copied into pooled buffers for the muxer's queue. A decoder error aborts
 * the muxer worker and ends the loop.
 */
package com.pridatix.camera;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import java.nio.Buffer;

/**
 * Decode thread of VideoEncoder: feeds the video samples of the trim range to the decoder and
 * queues the audio samples, timed from the trim start, for the muxer. A queued buffer with index
 * -1 ends the audio, and is queued however the loop ends.
 */
public final class FrameDecoder implements Runnable {
    public final VideoEncoder videoEncoder;

    public FrameDecoder(VideoEncoder videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    @Override
    public void run() {
        // Releases frameSemaphore as soon as the thread starts, before any sample is read.
        videoEncoder.frameSemaphore.release();
        MediaExtractor extractor = videoEncoder.extractor;
        // Trim bounds are in milliseconds and extractor times in microseconds; for example, 1500
        // ms becomes 1500000 µs.
        long startUs = videoEncoder.startTs * 1000L;
        long endUs = videoEncoder.endTs * 1000L;
        while (!videoEncoder.cancelled) {
            if (videoEncoder.stopping) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            int track = extractor.getSampleTrackIndex();
            long time = extractor.getSampleTime();
            // Input ends when no sample is left or a sample lies past the trim end, whatever its
            // track.
            boolean end = track < 0 || time > endUs;
            if (end || track == videoEncoder.videoTrackIndex) {
                try {
                    int index = videoEncoder.decoder.dequeueInputBuffer(10000L);
                    if (index < 0) {
                        // With no free input buffer within 10 ms, it retries without advancing, so
                        // the same sample is read again.
                        continue;
                    }
                    if (end) {
                        // An empty buffer flagged end-of-stream tells the decoder that no more
                        // input follows.
                        videoEncoder.decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                    int size = extractor.readSampleData(videoEncoder.decoder.getInputBuffer(index), 0);
                    // Video samples before the trim start are decoded as well; FrameDrain does not
                    // render their output.
                    videoEncoder.decoder.queueInputBuffer(index, 0, size, time, 0);
                } catch (IllegalStateException e) {
                    Log.e("VideoEncoder.Decode", "Decode.queueInputBuffer", e);
                    videoEncoder.muxerWorker.abort();
                    break;
                }
            } else if (time >= startUs) {
                CodecBuffer sample = videoEncoder.frameBuffer.obtainBuffer((int) extractor.getSampleSize());
                int size = extractor.readSampleData(sample.buffer, 0);
                // The muxer flips the buffer, so the position marks the end of the data.
                ((Buffer) sample.buffer).position(size);
                sample.index = track;
                // The time is shifted to the trim start; for example, a sample at 2500000 µs with
                // a 1000 ms start gets 1500000. Only the sync flag is kept.
                sample.info.set(0, size, time - startUs, extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC);
                videoEncoder.queue.add(sample);
            }
            extractor.advance();
        }
        CodecBuffer last = videoEncoder.frameBuffer.obtainBuffer(0);
        last.index = -1;
        videoEncoder.queue.add(last);
    }
}
