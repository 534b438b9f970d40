/*
 * Lets the user drag the video playhead, moving it by the finger's horizontal travel in raw screen
 * coordinates since touch down.
 */
package com.pridatix.camera;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlayheadTouchListener implements View.OnTouchListener {
    public final VideoActivity activity;
    public Float startX;
    public Float startPlayheadX;

    public PlayheadTouchListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        VideoActivity videoActivity = this.activity;
        // Touches are refused while the trim cover is shown, or when the view or event is null.
        if (videoActivity.trimCovered || view == null || motionEvent == null) {
            return false;
        }
        float rawX = motionEvent.getRawX();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a player the down event is refused, so the rest of that gesture does not
                // arrive here.
                if (videoActivity.player == null) {
                    return false;
                }
                this.startX = Float.valueOf(rawX);
                View view2 = videoActivity.playheadBox;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playheadBox");
                    throw null;
                }
                int width = view2.getWidth();
                View view3 = videoActivity.playhead;
                if (view3 != null) {
                    // The drag starts from the playheadBox width minus the playhead width.
                    this.startPlayheadX = Float.valueOf(width - view3.getWidth());
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("playhead");
                throw null;
            // Release and cancel end the drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.startX = null;
                this.startPlayheadX = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                Float f = this.startX;
                if (f != null) {
                    // Start 300 with a down at 100 and the finger now at 140 gives 340; the value
                    // is rounded before it is applied.
                    float floatValue = (rawX - f.floatValue()) + this.startPlayheadX.floatValue();
                    videoActivity.setPlayheadPosition(Math.round(floatValue), true);
                    return true;
                }
                return true;
            default:
                return false;
        }
    }
}
