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
    public final VideoEncoder encoder;

    public FrameDecoder(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        encoder.frameSemaphore.release();
        MediaExtractor extractor = encoder.extractor;
        long startUs = encoder.startTs * 1000L;
        long endUs = encoder.endTs * 1000L;
        while (!encoder.cancelled) {
            if (encoder.stopping) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            int track = extractor.getSampleTrackIndex();
            long time = extractor.getSampleTime();
            boolean end = track < 0 || time > endUs;
            if (end || track == encoder.videoTrackIndex) {
                try {
                    int index = encoder.decoder.dequeueInputBuffer(10000L);
                    if (index < 0) {
                        continue;
                    }
                    if (end) {
                        encoder.decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                    int size = extractor.readSampleData(encoder.decoder.getInputBuffer(index), 0);
                    encoder.decoder.queueInputBuffer(index, 0, size, time, 0);
                } catch (IllegalStateException e) {
                    Log.e("VideoEncoder.Decode", "Decode.queueInputBuffer", e);
                    encoder.muxerWorker.abort();
                    break;
                }
            } else if (time >= startUs) {
                CodecBuffer sample = encoder.frameBuffer.obtainBuffer((int) extractor.getSampleSize());
                int size = extractor.readSampleData(sample.buffer, 0);
                // The muxer flips the buffer, so the position marks the end of the data.
                ((Buffer) sample.buffer).position(size);
                sample.index = track;
                sample.info.set(0, size, time - startUs, extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC);
                encoder.queue.add(sample);
            }
            extractor.advance();
        }
        CodecBuffer last = encoder.frameBuffer.obtainBuffer(0);
        last.index = -1;
        encoder.queue.add(last);
    }
}
