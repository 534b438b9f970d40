/*
 * A Handler whose mode picks one of two message sets. In mode 0 it drives a MediaEncoder held
 * weakly in encoderRef: message 1 starts the muxer with true and quits the current looper, message
 * 2 starts it with false, and any other code throws. If the encoder has already been collected,
 * the message is logged and dropped. Other modes pass dialog button clicks to the listener in
 * msg.obj together with the dialog in encoderRef, and dismiss the dialog in msg.obj for what 1.
 */
package com.pridatix.camera;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class MediaMessageHandler extends Handler {
    public WeakReference encoderRef;
    public final int mode;

    /**
     * The Handler no-argument constructor binds to the looper of the creating thread, so the
     * handler must be built on a thread that has one.
     */
    public MediaMessageHandler(int mode) {
        this.mode = mode;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                int what = msg.what;
                MediaEncoder mediaEncoder = (MediaEncoder) this.encoderRef.get();
                if (mediaEncoder == null) {
                    Log.w("MediaEncoder", "MessageHandler.handleMessage: encoder is null");
                    return;
                } else if (what == 1) {
                    MediaEncoder.startMuxer(mediaEncoder, true);
                    // Quitting ends the looper of the thread running this handler, so no message
                    // after 1 is handled.
                    Looper.myLooper().quit();
                    return;
                } else if (what != 2) {
                    throw new RuntimeException("MediaEncoder: Unhandled msg; what=" + what);
                } else {
                    MediaEncoder.startMuxer(mediaEncoder, false);
                    return;
                }
            default:
                int i = msg.what;
                // In this mode encoderRef holds the dialog.
                if (i == DialogInterface.BUTTON_NEUTRAL || i == DialogInterface.BUTTON_NEGATIVE
                        || i == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) this.encoderRef.get(), msg.what);
                    return;
                } else {
                    if (i == 1) {
                        ((DialogInterface) msg.obj).dismiss();
                        return;
                    }
                    return;
                }
        }
    }
}
