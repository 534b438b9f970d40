/*
 * Pushes a save progress value into the dialog's progress bar, skipping quietly when the dialog,
 * its view or the bar is null.
 */
package com.pridatix.camera;

import android.widget.ProgressBar;

public final class ProgressUpdater implements Runnable {
    public final VideoActivity activity;
    public final long permille;

    public ProgressUpdater(VideoActivity activity, long permille) {
        this.activity = activity;
        this.permille = permille;
    }

    @Override
    public void run() {
        if (activity.saveProgressDialog != null) {
            // permille is narrowed to int, so values past the int range wrap.
            final int progress = (int) permille;
            if (activity.saveProgressDialog.getView() != null) {
                final ProgressBar bar = activity.saveProgressDialog.progressBar;
                if (bar != null) {
                    // ProgressBar clamps values outside its range to 0 or its maximum.
                    bar.setProgress(progress);
                }
            }
        }
    }
}
