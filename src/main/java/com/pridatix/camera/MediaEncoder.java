/*
 * Encodes video, plus audio unless mode is M_VIDEO_ONLY, with two MediaCodec instances and writes
 * both into one MediaMuxer. run makes its thread a Looper thread whose MediaMessageHandler reaches
 * this object through a weak reference. stopEncoding sends message 1 to that handler and joins the
 * thread. The muxer starts only once every needed output format is known. Both codecs share one
 * bufferInfo, so draining must stay on one thread.
 */
package com.pridatix.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class MediaEncoder implements Runnable {

    private static final String TAG = "MediaEncoder";
    private static final int M_VIDEO_ONLY = 0;
    private static final int MEDIA_VIDEO = 1;
    private static final int MEDIA_AUDIO = 2;
    private static final long ENCODER_TIMEOUT_us = 10000L;

    public Object lock = new Object();
    public Object startLock = new Object();
    public Thread thread;
    public MediaCodec videoEncoder;
    public MediaCodec audioEncoder;
    public MediaMuxer muxer;
    public volatile MediaMessageHandler handler;
    public EGLDisplay eglDisplay;
    public EGLSurface eglSurface;
    public Surface inputSurface;
    public MediaCodec.BufferInfo bufferInfo;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public int videoTrack;
    public int audioTrack;
    public long lastAudioTimeUs;
    // Set once a drain has taken the audio's END_OF_STREAM buffer; the codec sends no second one.
    public boolean audioEnded;
    public int mode;
    /**
     * Keeps tracks from being added twice and tells releaseMuxer whether stop is needed.
     */
    public boolean muxerStarted;
    public boolean running;
    public boolean ready;

    /**
     * dequeueFormat returns null until a codec reports its format, so these loops spin in 10 ms
     * polls until each needed format is in. Every call then drains audio before video, passing eos
     * to both drains.
     */
    public static void startMuxer(MediaEncoder encoder, final boolean eos) {
        boolean audioTarget = !(encoder.mode == M_VIDEO_ONLY);
        if (audioTarget) {
            while (encoder.videoFormat == null || encoder.audioFormat == null) {
                if (encoder.videoFormat == null)
                    encoder.videoFormat = encoder.dequeueFormat(MEDIA_VIDEO);
                if (encoder.audioFormat == null)
                    encoder.audioFormat = encoder.dequeueFormat(MEDIA_AUDIO);
            }
        } else {
            while (encoder.videoFormat == null) {
                encoder.videoFormat = encoder.dequeueFormat(MEDIA_VIDEO);
            }
        }

        // MediaMuxer accepts addTrack only before start, so tracks are added on the first call
        // alone.
        if (!encoder.muxerStarted) {
            encoder.videoTrack = encoder.muxer.addTrack(encoder.videoFormat);
            if (audioTarget)
                encoder.audioTrack = encoder.muxer.addTrack(encoder.audioFormat);
            encoder.muxer.start();
            encoder.muxerStarted = true;
        }
        if (audioTarget)
            encoder.drainEncoder(MEDIA_AUDIO, eos);
        encoder.drainEncoder(MEDIA_VIDEO, eos);
    }

    /**
     * Without eos, this takes whatever output is ready and returns on the first empty poll. With
     * eos, it polls until a buffer flagged END_OF_STREAM comes out. For video it first ends the
     * surface input. The muxer must already be started.
     */
    public final void drainEncoder(final int media, boolean eos) {

        // A drain without eos may already have taken the audio's end; waiting for another would
        // never end.
        if (eos && media == MEDIA_AUDIO && audioEnded)
            return;
        MediaCodec encoder = media == MEDIA_AUDIO ? audioEncoder : videoEncoder;
        if (eos && media == MEDIA_VIDEO)
            encoder.signalEndOfInputStream();

        @SuppressWarnings("deprecation")
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();

        while (true) {
            final int ix = encoder.dequeueOutputBuffer(bufferInfo, ENCODER_TIMEOUT_us);

            // With eos an empty poll loops again, so the wait lasts until the codec delivers end
            // of stream.
            if (ix == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!eos)
                    break;
            }

            else if (ix == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.w(TAG, "Encoder got INFO_OUTPUT_BUFFERS_CHANGED");
                encoderOutputBuffers = encoder.getOutputBuffers();
            }

            else if (ix == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // dequeueFormat already took the format before the muxer started, and a started
                // muxer cannot take a new one.
                throw new RuntimeException("format changed twice");
            }

            else if (ix < 0) {
                Log.w(TAG, "Unknown index from dequeueOutputBuffer: " + ix);
            }

            else {
                ByteBuffer buff = encoderOutputBuffers[ix];

                if (buff == null) {
                    throw new RuntimeException(String.format(
                            "Null buffer from codec: media %d, ix %d", media, ix));
                }

                // Codec config data already travels in the format given to addTrack, so these
                // buffers are released without being written.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size > 0) {
                    buff.position(bufferInfo.offset);
                    buff.limit(bufferInfo.offset + bufferInfo.size);
                    // The muxer needs rising audio timestamps, so an equal or earlier one moves to
                    // 1000 us past the last. With the last at 5000 and a new one at 4800, it
                    // becomes 6000, logged as adding 1200.
                    if (media == MEDIA_AUDIO && bufferInfo.presentationTimeUs <= lastAudioTimeUs) {
                        Log.w(TAG, String.format("Fixing audio timestamp, adding %d us",
                                lastAudioTimeUs + 1000 - bufferInfo.presentationTimeUs));
                        bufferInfo.presentationTimeUs = lastAudioTimeUs + 1000;
                    }
                    int muxerTrack = media == MEDIA_AUDIO ? audioTrack : videoTrack;
                    muxer.writeSampleData(muxerTrack, buff, bufferInfo);
                    if (media == MEDIA_AUDIO)
                        lastAudioTimeUs = bufferInfo.presentationTimeUs;
                }

                // Each dequeued buffer goes back to the codec, written or not, or the codec runs
                // out of output buffers.
                encoder.releaseOutputBuffer(ix, /* render */ false);
            }

            // END_OF_STREAM on a dequeued buffer always ends the loop; without eos it is only
            // logged as unexpected. Other results leave bufferInfo as the last buffer set it.
            if (ix >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (!eos)
                    Log.w(TAG, "Unexpected EOS from codec " + media);
                if (media == MEDIA_AUDIO)
                    audioEnded = true;
                break; // out of while
            }
        }
    }

    /**
     * Polls once for up to 10 ms. Any result other than a format change or an empty poll throws,
     * so this must run while the format change is still the codec's next output.
     */
    public final MediaFormat dequeueFormat(int media) {
        MediaCodec encoder = media == MEDIA_AUDIO ? audioEncoder : videoEncoder;
        final int ix = encoder.dequeueOutputBuffer(bufferInfo, ENCODER_TIMEOUT_us);
        if (ix == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            return encoder.getOutputFormat();
        else if (ix == MediaCodec.INFO_TRY_AGAIN_LATER)
            return null;
        else
            throw new RuntimeException("Unexpected buffer index " + ix);
    }

    /**
     * Releases the muxer first, then each codec, ignoring a failing stop so that release still
     * runs, then the EGL surface and the input Surface.
     */
    public final void releaseEncoders() {
        releaseMuxer();
        if (videoEncoder != null) {
            try {
                videoEncoder.stop();
            } catch (Exception ignored) {
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (Exception ignored) {
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        if (eglDisplay != null && eglSurface != null)
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
        if (inputSurface != null)
            inputSurface.release();
    }

    /**
     * MediaMuxer rejects stop before start, hence the check; a failing stop is logged and release
     * still runs.
     */
    public final void releaseMuxer() {
        if (muxer != null) {
            if (muxerStarted) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    Log.e(TAG, "MediaMuxer.stop", e);
                }
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Must not run on the encoder thread, since it joins that thread while holding lock. When not
     * running, it only logs.
     */
    public final void stopEncoding() {
        synchronized (lock) {
            if (!running) {
                Log.e(TAG, "stop: not running");
                return;
            }
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(1));
            else {
                throw new RuntimeException("handler is null");
            }
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.w(TAG, "join interrupted");
            }
            thread = null;
            running = false;
            releaseMuxer();
        }
    }

    @Override
    public final void run() {
        Looper.prepare();
        MediaMessageHandler messageHandler = new MediaMessageHandler(0);
        messageHandler.encoderRef = new WeakReference<>(this);
        handler = messageHandler;
        // ready is set while holding startLock, so a waiter that checks it under the same lock
        // cannot miss the notify.
        synchronized (startLock) {
            ready = true;
            startLock.notify();
        }
        // Blocks handling messages until this thread's looper quits, after which handler is
        // cleared.
        Looper.loop();
        handler = null;
    }
}
