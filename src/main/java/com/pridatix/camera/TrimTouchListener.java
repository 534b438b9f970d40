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
        VideoActivity a = activity;
        if (a.trimCovered || a.player == null) {
            return false;
        }
        boolean left = view == a.leftTrim;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startWidth = view.getWidth();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startX == null) {
                    return true;
                }
                int delta = Math.round(event.getRawX() - startX);
                View other = left ? a.rightTrim : a.leftTrim;
                int max = a.trimViewWidth + 2 * a.trimHandleWidth - other.getWidth() - a.pixelsPerSecond;
                int width = Math.max(a.trimHandleWidth, Math.min(startWidth + (left ? delta : -delta), max));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
                // Laid out at once, so the widths read below are already the new ones.
                if (left) {
                    view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getBottom());
                } else {
                    view.layout(view.getRight() - width, view.getTop(), view.getRight(), view.getBottom());
                }
                a.updateTrimInfo();
                int offset = width - a.trimHandleWidth;
                a.setPlayheadPosition(left ? offset : a.trimViewWidth - offset, true);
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
