/*
 * Bridges Java and the native PridatixCamera library, which is loaded when the class initialises.
 * The native methods drive the mode, the preview geometry, drawing, and JPEG and video frame
 * input. The native side reports back through callback, which turns each call into a local
 * broadcast. get creates one instance lazily and keeps only the application context, so the
 * instance does not keep an activity alive.
 */
package com.pridatix.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.ByteBuffer;

/**
 * Java side of the native camera and video engine, shared through one static instance.
 */
public class Engine {
    public Context appContext;
    /**
     * Static, so every caller in the process shares this one instance.
     */
    public static Engine instance;

    /**
     * The first call needs a non-null context. Later calls return the existing instance.
     */
    public static Engine get(Context context) {
        if (Engine.instance == null) {
            Engine engine = new Engine();
            // The application context outlives any activity passed in.
            engine.appContext = context.getApplicationContext();
            Engine.instance = engine;
        }
        return Engine.instance;
    }

    // forwards a native callback as a local "callback" broadcast; type 1 = JPEG saved
    public void callback(int intType, int arg0, int arg1, String str0, String str1) {
        // The action "callback" is the one receivers such as EditActivity register their filter
        // for.
        final Intent intent = new Intent("callback");
        intent.putExtra("type", intType);
        intent.putExtra("intArg0", arg0);
        intent.putExtra("intArg1", arg1);
        intent.putExtra("strArg0", str0);
        intent.putExtra("strArg1", str1);
        // Local broadcasts stay inside the app process and reach only receivers registered with
        // this LocalBroadcastManager.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public native void loadAssets();

    // 0 = camera, 1 = video player
    public native void setMode(int mode);

    public native void setLandscape(boolean landscape);

    public native void setArgs(int category, int filter, int strength);

    public native void setReady(boolean ready);

    public native void setPreview(int width, int height, int rotation, boolean mirror);

    public native void pause();

    public native void resume();

    // returns the camera texture id
    public native int context(String contextStr);

    public native void surface(int width, int height);

    // returns > 0 when a frame was drawn
    public native int draw();

    public native void blit();

    public native void frame(byte[] nv21, int width, int height);

    public native void setJpeg(byte[] jpeg);

    // writes the held JPEG to both paths, then calls back type 1 with the rotation and the paths
    public native void saveJpeg(String path, String previewPath, int previewSize, int quality, int rotation,
                                boolean mirror, boolean landscape);

    public native void makeThumb(Bitmap frame, Bitmap output);

    public native void videoFrame(int width, int height, int yStride, int uvStride, int uvPixelStride,
                                  ByteBuffer y, ByteBuffer u, ByteBuffer v, long timestamp);

    static {
        // Runs once when the class is first used, before any native method can be called.
        System.loadLibrary("PridatixCamera");
    }
}
