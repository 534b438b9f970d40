package com.pridatix.camera;

import android.view.View;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StopRecordingRunnable implements Runnable {
    public final boolean saveToGallery;
    public final int orientation;
    public final String fileName;
    public final CamActivity activity;

    public StopRecordingRunnable(CamActivity activity, String fileName, boolean saveToGallery, int orientation) {
        this.activity = activity;
        this.fileName = fileName;
        this.saveToGallery = saveToGallery;
        this.orientation = orientation;
    }

    @Override
    public final void run() {
        CamActivity camActivity = this.activity;
        camActivity.getVideoShootButton().setSelected(false);
        View view = camActivity.recIndicatorImage;
        // A missing indicator view ends in an exception from throw null.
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
        // 8 is View.GONE.
        view2.setVisibility(8);
        CamLaunchAction action = new CamLaunchAction(camActivity, this.fileName, this.saveToGallery, this.orientation);
        ThreadsKt.thread(true, false, null, null, -1, action);
    }
}
