/*
 * Java side of a native image engine, whose native library is loaded when the class is
 * initialized. A single shared instance is created by get, which initializes the native side with
 * the app's files directory and a thumbnail size. Most other methods are native. callback
 * rebroadcasts its arguments inside the app under the action "callback", with the arguments as
 * extras.
 */
package com.pridatix.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Edit {
    public Context appContext;
    public static Edit instance;

    /**
     * The first call must pass a real Context; later calls may pass null. instance is assigned
     * before init, so a get made during init returns it.
     */
    public static Edit get(Context context) {
        if (Edit.instance == null) {
            Context applicationContext = context.getApplicationContext();
            final Edit edit = new Edit();
            edit.appContext = applicationContext;
            Edit.instance = edit;
            // The Thumb_size dimension, rounded to whole pixels, becomes the native maxWidth.
            int maxWidth = Math.round(context.getResources().getDimension(R.dimen.Thumb_size));
            String resDir = context.getFilesDir().getAbsolutePath();
            // the same directory is passed as resource and cache directory
            Edit.instance.init(context, context.getAssets(), resDir, resDir, maxWidth);
        }

        return Edit.instance;
    }

    // forwards a native callback as a local "callback" broadcast
    public void callback(int type, int arg0, int arg1, String str0, String str1) {
        final Intent intent = new Intent("callback");
        intent.putExtra("type", type);
        intent.putExtra("intArg0", arg0);
        intent.putExtra("intArg1", arg1);
        intent.putExtra("strArg0", str0);
        intent.putExtra("strArg1", str1);
        // Only receivers registered with LocalBroadcastManager for "callback" get it.
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
    }

    public static final int CALLBACK_IMAGE_READY = 1;
    public static final int CALLBACK_RENDER_READY = 2;
    public static final int CALLBACK_SIZE_CHANGED = 3;
    public static final int CALLBACK_SAVE_DONE = 4;


    public static final int VIEW_STYLE_NORMAL = 1;
    public static final int VIEW_STYLE_CROP = 2;
    public static final int VIEW_STYLE_ROT = 3;
    public static final int VIEW_STYLE_SPLIT = 4;


    public native void init(Context context, Object assets, String resDir, String cacheDir, int maxWidth);

    public native void create();

    // provide a render canvas
    public native void surface(int width, int height);

    public native void context(String contextStr);

    /**
     * CropView passes VIEW_STYLE_CROP with its shrink scale, and VIEW_STYLE_NORMAL with 0.
     */
    public native void setView(int style, float scaleOffset);


    public native void pause();

    public native void resume();

    public native void destroy();

    public native void draw();

    // supply thumbnails, one call per thumb
    public native void filterThumb(Bitmap thumb, int index);

    public native int push(String name, FuiWidget.Args item);
    public native boolean pop();
    public native void set(FuiWidget.Args item);
    public native int count();
    public native void setPanAndZoom(final float centerX, final float centerY, final float scale);


    public native void save();

    public native void requestRenderCallback();


    static {
        // exifShared is loaded before PridatixPhoto, at class initialization.
        System.loadLibrary("exifShared");
        System.loadLibrary("PridatixPhoto");
    }

}
