package com.pridatix.camera;

import android.view.View;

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
        camActivity.getRecButton().setSelected(false);
        View view = camActivity.recImage;
        // A missing indicator view ends in an exception from throw null.
        if (view == null) {
            B3.g.g("recImage");
            throw null;
        }
        view.clearAnimation();
        View view2 = camActivity.recView;
        if (view2 == null) {
            B3.g.g("recView");
            throw null;
        }
        // 8 is View.GONE.
        view2.setVisibility(8);
        CamLaunchAction action = new CamLaunchAction(camActivity, this.fileName, this.saveToGallery, this.orientation);
        new U1.c_2(2, action).start();
    }
}
