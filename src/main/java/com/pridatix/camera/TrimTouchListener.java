/*
 * Resizes the dragged trim handle from its width at touch-down plus the finger's raw travel, then
 * refreshes the trim info and moves the playhead. startX and startWidth carry one gesture across
 * events, with startX null meaning none is in progress. Touches are refused while trimCovered is
 * set or no player exists.
 */
package com.pridatix.camera;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags a trim handle. A handle's width beyond trimHandleWidth is how far its end of the range
 * lies inside the strip, so a drag resizes it, keeping the handles one second (pixelsPerSecond
 * pixels) apart. The playhead follows the dragged end and the player seeks there.
 */
public final class TrimTouchListener implements View.OnTouchListener {
    public final VideoActivity activity;
    public Float startX;
    public int startWidth;

    public TrimTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.trimCovered || activity.player == null) {
            return false;
        }
        boolean left = view == activity.leftTrim;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen x is used because the handle resizes under the finger, which would
                // skew view-local coordinates.
                startX = event.getRawX();
                startWidth = view.getWidth();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down is consumed without effect.
                if (startX == null) {
                    return true;
                }
                int delta = Math.round(event.getRawX() - startX);
                View other = left ? activity.rightTrim : activity.leftTrim;
                // The handle may grow until pixelsPerSecond pixels remain between the handles,
                // e.g. trimViewWidth 1000, trimHandleWidth 40, other handle 140 wide and
                // pixelsPerSecond 100 give max 1000 + 80 - 140 - 100 = 840.
                int max = activity.trimViewWidth + 2 * activity.trimHandleWidth - other.getWidth() - activity.pixelsPerSecond;
                // A rightward drag widens the left handle and a leftward drag the right one;
                // clamping turns startWidth 40 with delta 900 into 840, and trimHandleWidth wins
                // if max falls below it.
                int width = Math.max(activity.trimHandleWidth, Math.min(startWidth + (left ? delta : -delta), max));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
                // Laid out at once, so the widths read below are already the new ones.
                if (left) {
                    view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getBottom());
                } else {
                    view.layout(view.getRight() - width, view.getTop(), view.getRight(), view.getBottom());
                }
                activity.updateTrimInfo();
                int offset = width - activity.trimHandleWidth;
                // offset is how far the range end lies inside the strip: width 240 with
                // trimHandleWidth 40 puts the left end at 200, or the right end at 1000 - 200 =
                // 800 when trimViewWidth is 1000.
                activity.setPlayheadPosition(left ? offset : activity.trimViewWidth - offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startX = null;
                return true;
            default:
                return false;
        }
    }
}
