/*
 * Reacts to the start and end of an animation according to mode. In mode 0 the target is a
 * TextView: it becomes visible when the animation starts and invisible when it ends, with alpha
 * put back to 1 both times. Any other mode treats the target as an Edit and resets its pan and
 * zoom when the animation ends.
 */
package com.pridatix.camera;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

public final class AnimationCallback implements Animation.AnimationListener {
    public final int mode;
    public final Object target;

    public AnimationCallback(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    private void skipAnimation(Animation animation) {
    }

    private void skipAnimationEnd(Animation animation) {
    }

    private void skipAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0:
                View textView = (TextView) this.target;
                textView.setVisibility(View.INVISIBLE);
                // Restoring alpha after hiding means a fade-out does not leave the view
                // transparent the next time it is shown.
                textView.setAlpha(1.0f);
                break;
            // Here the target is cast to Edit, so a target of any other type throws
            // ClassCastException.
            default:
                ((Edit) this.target).setPanAndZoom(0.0f, 0.0f, 1.0f);
                break;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        switch (this.mode) {
            case 0:
                View textView = (TextView) this.target;
                textView.setVisibility(View.VISIBLE);
                textView.setAlpha(1.0f);
                break;
        }
    }
}
