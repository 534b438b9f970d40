/*
 * UI step after video recording stops: it deselects the shoot button, stops the recording
 * indicator's animation and hides its layout. It then hands the file path, rotation flag and
 * duration to CamLaunchAction on a new thread.
 */
package com.pridatix.camera;

import android.view.View;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StopRecordingRunnable implements Runnable {
    public final boolean rotated;
    public final int durationMs;
    public final String path;
    public final CamActivity activity;

    public StopRecordingRunnable(CamActivity activity, String path, boolean rotated, int durationMs) {
        this.activity = activity;
        this.path = path;
        this.rotated = rotated;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        CamActivity camActivity = this.activity;
        // Changes views, so this must run on the thread that created them, normally the UI thread.
        camActivity.getVideoShootButton().setSelected(false);
        View view = camActivity.recIndicatorImage;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recIndicatorImage");
            throw null;
        }
        view.clearAnimation();
        View view2 = camActivity.recIndicatorLayout;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recIndicatorLayout");
            throw null;
        }
        view2.setVisibility(View.GONE);
        CamLaunchAction action = new CamLaunchAction(camActivity, path, rotated, durationMs);
        // Kotlin thread(): starts at once and is not a daemon, with the default class loader and
        // name; priority -1 leaves the priority unset.
        ThreadsKt.thread(true, false, null, null, -1, action);
    }
}
