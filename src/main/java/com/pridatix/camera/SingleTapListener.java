/*
 * Reports every single tap up as handled, whatever the tapMode, so a GestureDetector using it
 * returns true for such taps.
 */
package com.pridatix.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final int tapMode;

    public SingleTapListener(int mode) {
        this.tapMode = mode;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        switch (this.tapMode) {
            case 0:
            default:
                return true;
        }
    }
}
