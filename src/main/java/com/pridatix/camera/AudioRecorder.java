/*
 * Captures 16-bit PCM from the microphone at 44100 Hz and feeds it into a MediaCodec encoder on a
 * worker thread. createRecord opens the AudioRecord. run copies each chunk it reads into a free
 * encoder input buffer, and once recording turns false it queues an END_OF_STREAM buffer.
 * stopRecording ends that loop and joins thread, and releaseRecord frees the AudioRecord
 * afterwards. run needs encoder set and recording true before it starts.
 */
package com.pridatix.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

public final class AudioRecorder implements Runnable {

    private static final String TAG = "AudioRecorder";
    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final long ENCODER_TIMEOUT_us = 10000L;

    public AudioRecord audioRecord;
    public MediaCodec encoder;
    public Object lock = new Object();
    public Object startLock = new Object();
    public volatile Thread thread;
    public int bufferSize;
    public volatile boolean recording;
    // channels opened by createRecord: 2 stereo, 1 mono, 0 none
    public int mode;

    /**
     * Clearing recording makes run leave its loop, queue the end-of-stream buffer and return, and
     * join waits for that. The encoder therefore gets its last input before this reference is
     * dropped. When no record is open this does nothing; otherwise thread must be set.
     */
    public final void stopRecording() {
        if (audioRecord == null)
            return;
        synchronized (lock) {
            recording = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.w(TAG, "join interrupted", e);
            }
            encoder = null;
        }
    }

    /** Releases the opened record, if any. */
    public final void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Asks for an internal buffer ten times the platform minimum; for example, a minimum of 3584
     * bytes gives 35840. The result tells whether audioRecord is set, so after a failed
     * construction any earlier record is still held.
     */
    public final boolean createRecord(int channelConfig) {
        int minBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    AUDIO_SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 10);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "AudioRecorder", e);
        }
        return audioRecord != null;
    }

    @Override
    public final void run() {
        synchronized (startLock) {
            startLock.notify();
        }
        // Each chunk read is capped at the capacity of the first codec input buffer, so it fits
        // any input buffer. Both local buffers are direct, as AudioRecord.read(ByteBuffer, int)
        // requires.
        @SuppressWarnings("deprecation")
        final ByteBuffer[] buffers = encoder.getInputBuffers();
        final int size = buffers[0].capacity();
        final ByteBuffer input = ByteBuffer.allocateDirect(size);
        final ByteBuffer zeroBuf = ByteBuffer.allocateDirect(size);
        zeroBuf.position(size);
        zeroBuf.flip();

        audioRecord.startRecording();

        int done = 0;
        long prevPts = 0;
        // Timestamps are microseconds since this point, and each buffer carries the time measured
        // after the previous queue. The first buffer gets 0; if that queue returns 23000 us after
        // start, the second buffer gets 23000.
        final long offsetNs = System.nanoTime();

        audioRecord.startRecording();
        while (recording) {
            // read leaves input's position unchanged, so the returned count must set the window
            // below; a zero or negative result queues nothing.
            int bytesRead = audioRecord.read(input, size);
            if (bytesRead > 0) {
                int index = -1;
                // Polls in 10 ms waits until the codec frees an input buffer, so capture stalls
                // while the encoder is full.
                while (index < 0)
                    index = encoder.dequeueInputBuffer(ENCODER_TIMEOUT_us);
                ByteBuffer buffer = buffers[index];
                // Makes input a readable window of exactly bytesRead bytes; for example, 4096 read
                // gives position 0 and limit 4096.
                input.position(bytesRead);
                input.flip();
                buffer.rewind();
                if (done < 4) {
                    // The first 4 buffers are sent as silence
                    buffer.put(zeroBuf);
                    done++;
                } else {
                    buffer.put(input);
                }
                encoder.queueInputBuffer(index, 0, bytesRead, prevPts, 0);
                prevPts = (System.nanoTime() - offsetNs) / 1000;
            }
        }
        audioRecord.stop();

        // One more free input buffer carries zero bytes with END_OF_STREAM and the last timestamp,
        // so a drain waiting for end of stream can finish.
        int index = -1;
        while (index < 0)
            index = encoder.dequeueInputBuffer(ENCODER_TIMEOUT_us);

        buffers[index].clear();
        encoder.queueInputBuffer(index, 0, 0, prevPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
}
