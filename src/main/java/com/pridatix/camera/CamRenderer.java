/*
 * Renders the camera texture through the engine and, driven by the phase counter, records the same
 * frames to an MP4 with H.264 video and optional AAC audio. Surface creation builds a
 * SurfaceTexture on the engine's texture and hands it to the activity, and surface change captures
 * the GL thread's EGL display and context, which the encoder's window surface later shares. Each
 * frame runs phase 1 setup, latches the camera image and draws. On frames where drawing returns a
 * positive result it starts the muxer and threads in phase 3, blits into the encoder surface with
 * a relative timestamp in phase 4, and tears everything down in phase 5. Nothing in this class
 * sets phase to 1, so a recording begins only when another caller does.
 */
package com.pridatix.camera;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.Size;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import tasks.ActivityTask;

public final class CamRenderer implements GLSurfaceView.Renderer
{
    public int phase; // 1: next frame sets up the encoders
                      // 2: encoders set up; the next drawn frame moves on to 3
                      // 3: next frame starts recording
                      // 4: recording, draw to camera and encoder surfaces
                      // 5: next frame stops recording
    public boolean rotated, stopAfterSecond;
    /**
     * Encoder frame size and video bit rate; while width is 0, phase 1 setup is skipped and phase
     * stays at 1 until a later frame.
     */
    public int width, height, bitrate;
    public CamActivity activity;
    /**
     * Camera texture timestamp in nanoseconds of the first recorded frame; phase 4 subtracts it so
     * presentation times start at 0, and phase 5 measures the duration from it.
     */
    public long startTimestamp;
    /**
     * MP4 path handed to MediaMuxer in phase 3 and to the stop runnable in phase 5.
     */
    public String outputPath;
    public SurfaceTexture cameraTexture;
    public GLSurfaceView glView;
    public Engine engine;
    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public volatile boolean ready;
    public MediaEncoder encoder;
    public AudioRecorder audioRecorder;
    public volatile boolean isPaused;

    /**
     * The engine is copied from the activity here, so openGlEngine must already be set; the
     * encoder and audio recorder made here are reused by every recording of this renderer.
     */
    public CamRenderer(GLSurfaceView glView, CamActivity activity) {
        this.glView = glView;
        this.activity = activity;
        this.engine = activity.openGlEngine;
        this.encoder = new MediaEncoder();
        this.audioRecorder = new AudioRecorder();
    }

    /**
     * Undoes a recording that could not start: the audio record and encoders are released, phase
     * returns to 0 and the activity is told, so no result is reported for it.
     */
    private void abandonRecording() {
        audioRecorder.releaseRecord();
        encoder.releaseEncoders();
        phase = 0;
        activity.handler.post(activity::onRecordingFailed);
    }

    /**
     * A new GL surface comes with a new context, so any earlier SurfaceTexture bound to the old
     * texture name is released before a fresh one is built on the engine's texture id.
     */
    @Override public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config)
    {
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
        int textureId = engine.context("");
        cameraTexture = new SurfaceTexture(textureId);
        // The activity receives the new texture through its handler as task kind 6.
        activity.handler.post(new ActivityTask(activity, 6, cameraTexture));
    }

    /**
     * Called on the GL thread with the context current, so the display and context captured here
     * are the ones phase 1 uses for the encoder surface and phase 4 switches between.
     */
    @Override public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        eglContext = EGL14.eglGetCurrentContext();
        eglDisplay = EGL14.eglGetCurrentDisplay();
        engine.surface(width, height);
        new Size(width, height);
    }

    @Override public void onDrawFrame(GL10 gl)
    {
        // The surfaces GLSurfaceView made current are saved so phase 4 can switch back to them
        // after rendering into the encoder surface.
        final EGLSurface prevDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        final EGLSurface prevRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        // Setup runs once per request: success moves phase to 2, and any exception resets it to 0
        // through abandonRecording.
        if (phase == 1 && width > 0) {
            // audio channel count: 2 for stereo input, 1 for mono, 0 for none
            audioRecorder.mode = 0;
            // Stereo is tried first and mono second; mode is then both the AAC channel count and
            // the flag that decides below whether an audio encoder is built.
            if (audioRecorder.createRecord(AudioFormat.CHANNEL_IN_STEREO)) {
                audioRecorder.mode = 2;
            } else if (audioRecorder.createRecord(AudioFormat.CHANNEL_IN_MONO)) {
                audioRecorder.mode = 1;
            }
            encoder.mode = audioRecorder.mode;
            try {
                encoder.bufferInfo = new MediaCodec.BufferInfo();
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                  MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                // Nominal 30 fps with a key frame each second; the real timing of frames comes
                // from the presentation times set in phase 4.
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                encoder.videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                encoder.videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec requires the input surface to be created after configure and before
                // start.
                encoder.inputSurface = encoder.videoEncoder.createInputSurface();
                encoder.videoEncoder.start();
                encoder.eglDisplay = eglDisplay;
                // EGL_RECORDABLE_ANDROID asks for a config whose window surfaces a video encoder
                // can consume; phase 4 binds eglContext to this surface.
                int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGLExt.EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
                };
                EGLConfig[] cfgs = new EGLConfig[1];
                // Only one matching config is requested; a false return throws into the catch
                // below, which abandons the recording.
                if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, cfgs, 0, 1, new int[1], 0))
                    throw new RuntimeException("Unable to find requested EGLConfig");
                int[] surfaceAttribs = { EGL14.EGL_NONE };
                encoder.eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, cfgs[0],
                                                                  encoder.inputSurface, surfaceAttribs, 0);
                if (encoder.eglSurface == EGL14.EGL_NO_SURFACE)
                    throw new RuntimeException("Unable to create input EGL surface");
                int channels = encoder.mode;
                // With mode 0 no audio encoder is created here.
                if (channels > 0) {
                    MediaFormat audioFormat = MediaFormat.createAudioFormat(
                        MediaFormat.MIMETYPE_AUDIO_AAC, 44100, channels);
                    audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                                           MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                    encoder.audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    encoder.audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    encoder.audioEncoder.start();
                }
                // Moves phase from 1 to 2; the next frame that draws moves it to 3.
                phase++;
            } catch (Exception e) {
                // A failed setup is logged and undone; the recording does not start.
                Log.e("MediaEncoder", "prepare", e);
                abandonRecording();
            }
        }
        // updateTexImage runs only while phase is non-zero, and it must precede the getTimestamp
        // calls below, which report the image latched here.
        if (phase > 0) {
            cameraTexture.updateTexImage();
        }

        // Phase steps happen only when draw returns a positive value, so a frame that draws
        // nothing delays the next transition.
        if (engine.draw() > 0) {
            // Phase 2 only advances to 3, so the muxer opens on the drawn frame after setup, not
            // the same one.
            if (phase == 2) {
                phase++;
            } else if (phase == 3) {
                // break leaves only this labeled block. The audio start and phase++ below still
                // run when a thread is already running. A muxer that fails to open ends the
                // recording here.
                startMuxer:
                synchronized (encoder.lock) {
                    if (encoder.running) {
                        Log.w("MediaEncoder", "MediaEncoder thread already running");
                        break startMuxer;
                    }
                    try {
                        encoder.muxer = new MediaMuxer(outputPath,
                                                       MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        // Rotated recordings get a 270 degree orientation hint in the MP4 rather
                        // than rotated pixels.
                        encoder.muxer.setOrientationHint(rotated ? 270 : 0);
                    } catch (IOException e) {
                        Log.e("MediaEncoder", "unable to start muxer", e);
                        abandonRecording();
                        // Returning also leaves the synchronized block and skips the audio start
                        // and phase++; abandonRecording has already set phase to 0.
                        return;
                    }
                    // Per-recording state is reset under encoder.lock before the thread starts, so
                    // the new thread sees track indices of -1, no formats and an unstarted muxer.
                    encoder.audioTrack = -1;
                    encoder.videoTrack = -1;
                    encoder.audioFormat = null;
                    encoder.videoFormat = null;
                    encoder.muxerStarted = false;
                    encoder.lastAudioTimeUs = -1;
                    encoder.audioEnded = false;
                    encoder.running = true;
                    encoder.ready = false;
                    encoder.thread = new Thread(encoder, "MediaEncoder");
                    encoder.thread.start();
                    // wait until the encoder thread is ready
                    synchronized (encoder.startLock) {
                        // The loop rechecks ready after each wake, so a spurious or interrupted
                        // wake keeps waiting until the encoder thread sets it.
                        while (!encoder.ready) {
                            try {
                                encoder.startLock.wait();
                            } catch (InterruptedException e) {
                                Log.w("MediaEncoder", "ready fence wait interrupted");
                            }
                        }
                    }
                }

                // Read after the muxer block so the audio thread gets the encoder created in phase
                // 1.
                MediaCodec audioEncoder = encoder.audioEncoder;
                // An audio thread starts only when a record was opened; this blocks until it
                // signals startLock. It is started while startLock is held, so its signal can only
                // come once the wait below has begun.
                if (audioRecorder.audioRecord != null) {
                    synchronized (audioRecorder.lock) {
                        audioRecorder.encoder = audioEncoder;
                        audioRecorder.recording = true;
                        audioRecorder.thread = new Thread(audioRecorder, "AudioRecorderThread");
                        synchronized (audioRecorder.startLock) {
                            audioRecorder.thread.start();
                            try {
                                audioRecorder.startLock.wait();
                            } catch (InterruptedException e) {
                                Log.w("AudioRecorder", "wait interrupted", e);
                            }
                        }
                    }
                }
                // phase becomes 4 here and the phase 4 check below runs in this same call, so this
                // very frame is encoded with presentation time 0.
                startTimestamp = cameraTexture.getTimestamp();
                phase++;
            } else if (phase == 5) {
                long ts = cameraTexture.getTimestamp();
                // Whole milliseconds since the first recorded frame, e.g. timestamps of
                // 2,000,000,000 and 5,500,000,000 ns give 3500.
                long duration = (ts - startTimestamp) / 1000000;
                // The capture thread that feeds the audio encoder is stopped before encoding
                // stops, and both are stopped before the record and codecs are released.
                audioRecorder.stopRecording();
                encoder.stopEncoding();
                audioRecorder.releaseRecord();
                audioRecorder.mode = 0;
                encoder.releaseEncoders();
                phase = 0;
                // Recordings end near 180 s at most, so the int cast of the millisecond duration
                // fits easily.
                activity.handler.post(new StopRecordingRunnable(activity, outputPath, rotated, (int) duration));
            }
            // This check is not part of the else-if chain, so it also runs on the frame where
            // phase just became 4.
            if (phase == 4) {
                // blit camera frame to encoder
                long timestampNanos = cameraTexture.getTimestamp() - startTimestamp;
                try {
                    // Message 2 is sent once per recorded frame; if the handler is still null the
                    // NullPointerException is logged and the frame is still rendered below.
                    encoder.handler.sendMessage(encoder.handler.obtainMessage(2));
                } catch (NullPointerException e) {
                    Log.e("MediaEncoder", "sendMessage", e);
                }
                // render into the encoder's input surface, then restore the previous surfaces
                EGLSurface eglSurface = encoder.eglSurface;
                // The same eglContext is bound to the encoder surface, so the engine's GL objects
                // are reused for the blit.
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                engine.blit();
                // The presentation time must be set before eglSwapBuffers submits the frame to the
                // encoder.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestampNanos);
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                // Restores GLSurfaceView's own surfaces, which it swaps after onDrawFrame returns.
                EGL14.eglMakeCurrent(eglDisplay, prevDraw, prevRead, eglContext);
                // Hard cap: at 180 s, computed in long, phase moves to 5 and the next drawn frame
                // stops; stopAfterSecond stops after 1 s instead and clears itself so it applies
                // once.
                if (timestampNanos >= 180 * 1_000_000_000L) {
                    phase++;
                } else {
                    if (stopAfterSecond && timestampNanos >= 1000_000_000L) {
                        stopAfterSecond = false;
                        phase++;
                    }
                }
            }
        }
    }
}
