/*
 * Handles taps on the fx and LUT menus of the video screen, doing nothing while player is null.
 * Mode 0 selects in the fx menu and resets the value bar to 500; any other mode selects in the LUT
 * menu and keeps the bar. Both then send the engine the category id, filter code and bar progress.
 */
package com.pridatix.camera;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoActivity activity;

    public ModeClickListener(VideoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                if (activity.player != null) {
                    BaseActivity.Companion.selectItem(activity.getFxMenu(), view);
                    // Reset before setArgs so the engine gets the bar's new progress.
                    activity.getValueBar().setProgress(500);
                    activity.engine.setArgs(
                            FilterRegistry.categoryIds.get(activity.getFxMenu().state),
                            FilterRegistry.filterCodes.get(activity.getLutMenu().state),
                            activity.getValueBar().getProgress());
                    // A redraw is requested only when the player is not playing.
                    if (!activity.player.getPlayWhenReady()) {
                        activity.glView.requestRender();
                    }
                }
                break;
            }
            default: {
                if (activity.player != null) {
                    BaseActivity.Companion.selectItem(activity.getLutMenu(), view);
                    activity.engine.setArgs(
                            FilterRegistry.categoryIds.get(activity.getFxMenu().state),
                            FilterRegistry.filterCodes.get(activity.getLutMenu().state),
                            activity.getValueBar().getProgress());
                    // Same redraw rule as mode 0: one requestRender when getPlayWhenReady is
                    // false, so the changed filter shows.
                    if (!activity.player.getPlayWhenReady()) {
                        activity.glView.requestRender();
                    }
                }
            }
        }
    }
}
