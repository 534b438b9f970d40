/*
 * Process-wide singleton holding the state of one transcode: extractor, decoder and encoder
 * codecs, an EGL context on a window surface, an ImageReader, worker threads and frame queues.
 * getInstance builds the worker objects once and reuses them afterwards. createEncoder sizes and
 * configures the output codec, initEgl creates a recordable GLES 3 context and surface for a given
 * Surface, and release tears everything down and returns state to 0 for the next job. The EGL
 * display is one static handle shared by all of this.
 */
package com.pridatix.camera;

import android.content.Context;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public final class VideoEncoder
{
    public static VideoEncoder instance;
    /**
     * Fetched once at class load; initEgl initialises it and release terminates it, so a later
     * initEgl initialises the same handle again.
     */
    public static final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

    /**
     * With draw true the encoder's surface and context are bound to the calling thread for both
     * draw and read; with false the thread is left with nothing bound, and any EGL failure throws.
     */
    public static void makeCurrent(VideoEncoder enc, boolean draw) {
        boolean r;
        if (draw)
            r = EGL14.eglMakeCurrent(display, enc.eglSurface, enc.eglSurface, enc.eglContext);
        else
            r = EGL14.eglMakeCurrent(display,
                EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (!r)
            throw new RuntimeException("eglMakeCurrent failed");
    }

    public Context context;
    public volatile VideoActivity activity;
    /**
     * At 0 release returns at once; above 1 release cancels and joins the worker threads before
     * freeing anything.
     */
    public volatile int state;
    public volatile int result;
    public ImageReader imageReader;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public MediaExtractor extractor;
    public Semaphore frameSemaphore;
    public volatile boolean stopping;
    public volatile boolean cancelled;
    public Surface inputSurface, readerSurface;
    public FrameDecoder frameDecoder;
    public long startTs, endTs; // trim range, ms

    public String outputPath;
    public float frameRate;
    public MediaCodec decoder, encoder;
    public Thread decodeThread;
    public Thread renderThread;
    public int width, height; // output dimensions
    public int srcWidth, srcHeight; // media native
    public int rotation;
    public int videoTrackIndex;

    public ConcurrentLinkedQueue queue;
    public Thread encodeThread;
    public FrameDrain frameDrain;
    public MuxerTask muxerWorker;
    public float encodeFrameRate;
    public PrefsAnimHolder frameBuffer;
    public MediaFormat videoFormat, audioFormat;

    /**
     * The first call builds the singleton with state 0, trim range -1 and no EGL objects; later
     * calls return that same object, even after release, so its workers are reused.
     */
    public static VideoEncoder getInstance()
    {
        if (instance == null) {
            VideoEncoder ve = new VideoEncoder();
            ve.state = 0;
            ve.result = 0;
            ve.stopping = false;
            ve.frameBuffer = new PrefsAnimHolder();
            ve.frameBuffer.holder = new ArrayList();
            ve.queue = new ConcurrentLinkedQueue();
            ve.startTs = ve.endTs = -1;
            ve.frameDecoder = new FrameDecoder(ve);
            ve.frameDrain = new FrameDrain(ve);
            ve.muxerWorker = new MuxerTask(2, ve);
            ve.eglContext = EGL14.EGL_NO_CONTEXT;
            ve.eglSurface = EGL14.EGL_NO_SURFACE;
            instance = ve;
        }
        return instance;
    }

    /**
     * Synchronized so two releases cannot interleave; because state ends at 0, a second call is a
     * no-op.
     */
    public synchronized void release()
    {
        if (state == 0) return;
        if (state > 1) {
            // cancelled is set before joining so the threads can see it and exit; each join has no
            // timeout, so a thread that never checks the flag keeps release waiting.
            cancelled = true;
            Thread[] threads = { decodeThread, renderThread, encodeThread };
            for (Thread j : threads) {
                if (j != null) {
                    try {
                        j.join();
                    } catch (InterruptedException e) {
                        Log.e("VideoEncoder", "cancel: join", e);
                    }
                }
            }
            decodeThread = renderThread = encodeThread = null;
        }

        MediaCodec[] codecs = { decoder, encoder };
        for (MediaCodec c : codecs) {
            if (c != null) {
                // stop throws when the codec is not running; the exception is logged and release
                // still runs, so the codec is freed either way.
                try { c.stop(); }
                catch (Exception e) { Log.e("VideoEncoder", "codec.stop"); }
                c.release();
            }
        }
        decoder = encoder = null;

        // Unlike the other resources, extractor is not null-checked, so any non-zero state
        // requires an extractor to be set.
        extractor.release();
        extractor = null;

        // A live surface stands for the whole EGL setup: context, thread binding and display are
        // torn down only when a surface exists.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
            eglContext = EGL14.EGL_NO_CONTEXT;
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (readerSurface != null) {
            readerSurface.release();
            readerSurface = null;
        }
        if (frameSemaphore != null) {
            // A permit is released before the semaphore is dropped, so a thread blocked on it can
            // wake.
            frameSemaphore.release();
            frameSemaphore = null;
        }
        synchronized ((ArrayList) frameBuffer.holder) {
            ((ArrayList) frameBuffer.holder).clear();
        }
        queue.clear();

        // Clearing activity and setting state to 0 last leaves the object ready for the next job
        // from getInstance.
        activity = null;
        state = 0;
    }

    /**
     * Picks a recordable RGBA8888 GLES 3 config and creates an unshared context plus a window
     * surface on surf; nothing is made current, so makeCurrent must follow before any GL call.
     */
    public void initEgl(Surface surf)
    {
        int[] v = new int[2];
        EGL14.eglInitialize(display, v, 0, v, 1);
        int[] attribList = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_STENCIL_SIZE, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        };
        EGLConfig[] cfgs = new EGLConfig[1];
        int[] v2 = new int[1];
        boolean r = EGL14.eglChooseConfig(display, attribList, 0, cfgs, 0, 1, v2, 0);
        if (!r) throw new RuntimeException("Unable to find requested EGLConfig");
        int[] ctxAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE };
        eglContext = EGL14.eglCreateContext(display, cfgs[0], EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT) throw new RuntimeException("Unable to get EGL context");
        int[] surfaceAttribs = { EGL14.EGL_NONE };
        eglSurface = EGL14.eglCreateWindowSurface(display, cfgs[0], surf, surfaceAttribs, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) throw new RuntimeException("Unable to create input EGL surface");
        EGL14.eglQueryContext(display, eglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, v, 0);
    }

    /**
     * The source is scaled so its shorter side is at most maxPix, keeping the aspect; maxPix of 0
     * or less keeps the source size. E.g. 3840x2160 with maxPix 1080: 2160 exceeds 1080, so width
     * becomes 3840*1080/2160 = 1920 and height 1080.
     */
    public MediaCodec createEncoder(String mime, int maxPix)
    {
        width = srcWidth;
        height = srcHeight;
        if (maxPix > 0) {
            int lo, hi;
            if (width >= height) {
                if ((lo = height) <= (hi = maxPix)) {
                } else {
                    // Multiplying before dividing keeps precision and the result truncates, e.g.
                    // 1000x750 with maxPix 480 gives 640x480.
                    width = width * hi / lo;
                    height = hi;
                }
            } else {
                if ((lo = width) <= (hi = maxPix)) {
                } else {
                    height = height * hi / lo;
                    width = hi;
                }
            }
        }

        // swap dimensions for 90/270 degree rotation
        if (rotation == 90 || rotation == 270) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        encodeFrameRate = frameRate;
        // A higher source rate is capped, e.g. 120 fps encodes at a nominal 60, and the bitrate
        // above is computed from the capped rate.
        if (encodeFrameRate > 60)
            encodeFrameRate = 60;
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        int bitRate = MediaUtils.computeBitrate(mime, width, height, encodeFrameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                          MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setFloat(MediaFormat.KEY_FRAME_RATE, encodeFrameRate);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // The key-frame interval is in seconds, so 60 * 3 asks for one every 180 s.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 60 * 3);

        MediaCodec codec = null;
        // Any failure to create or configure returns null instead of throwing, and a configure
        // failure releases the codec first, so callers must check for null.
        try {
            codec = MediaCodec.createEncoderByType(mime);
        } catch (Exception e) {
            return null;
        }
        if (codec != null) {
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                codec.release();
                codec = null;
            }
        }
        return codec;
    }
}
