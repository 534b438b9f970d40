/*
 * Handles taps on the two filter menus of the camera screen: mode picks which menu gets the
 * selection. Both paths then send the engine the category id for the fx menu state, the filter
 * code for the LUT menu state and the value bar progress.
 */
package com.pridatix.camera;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final CamActivity activity;

    public ButtonClickListener(CamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                BaseActivity.Companion.selectItem(activity.getFxMenu(), view);
                // Only mode 0 resets the bar, so setArgs below reads back the reset progress
                // rather than the previous strength.
                activity.getValueBar().setProgress(500);
                activity.openGlEngine.setArgs(
                        FilterRegistry.categoryIds.get(activity.getFxMenu().state),
                        FilterRegistry.filterCodes.get(activity.getLutMenu().state),
                        activity.getValueBar().getProgress());
                break;
            }
            default: {
                BaseActivity.Companion.selectItem(activity.getLutMenu(), view);
                activity.openGlEngine.setArgs(
                        FilterRegistry.categoryIds.get(activity.getFxMenu().state),
                        FilterRegistry.filterCodes.get(activity.getLutMenu().state),
                        activity.getValueBar().getProgress());
            }
        }
    }
}
