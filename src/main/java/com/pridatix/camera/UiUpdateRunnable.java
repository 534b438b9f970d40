/*
 * One of two UI jobs on a CamActivity, chosen by mode: 0 asks the GL view to redraw, and any other
 * value rewrites the recording timer text as elapsed time over a fixed three-minute limit.
 */
package com.pridatix.camera;

import android.opengl.GLSurfaceView;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class UiUpdateRunnable implements Runnable {
    public final CamActivity activity;
    public final int mode;

    public UiUpdateRunnable(CamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                GLSurfaceView gLSurfaceView = this.activity.glView;
                if (gLSurfaceView != null) {
                    gLSurfaceView.requestRender();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("glView");
                throw null;
            default:
                // Example: 125,000 ms since getRecordStartTime() gives 125 s, so minutes is 2 and
                // seconds is 125 - 120 = 5, shown as "02:05 / 03:00".
                long elapsedSeconds = (System.currentTimeMillis() - this.activity.getRecordStartTime()) / 1000;
                Object[] objArr = new Object[2];
                long minutes = elapsedSeconds / 60;
                objArr[0] = Long.valueOf(minutes);
                objArr[1] = Long.valueOf(elapsedSeconds - 60 * minutes);
                String format = String.format("%02d:%02d", Arrays.copyOf(objArr, 2));
                // The limit is rebuilt on each call from the constants 3 and 0, so it always reads
                // "03:00".
                String limit = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(3L), Long.valueOf(0L)}, 2));
                TextView textView = this.activity.recIndicatorText;
                if (textView != null) {
                    textView.setText(format + " / " + limit);
                    return;
                }
                // recIndicatorText is a Kotlin lateinit, so an unset view throws here.
                Intrinsics.throwUninitializedPropertyAccessException("recIndicatorText");
                throw null;
        }
    }
}
