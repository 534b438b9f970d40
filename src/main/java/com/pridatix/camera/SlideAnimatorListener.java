/*
 * Makes target visible when an animation starts. When it ends, target takes endVisibility and
 * loses its X translation, so a slide can either hide a view or leave it shown in place. Both
 * fields must be set before the animator runs. A cancelled animator still reaches onAnimationEnd,
 * so the end state is applied then as well.
 */
package com.pridatix.camera;

import android.animation.Animator;
import android.view.View;

public final class SlideAnimatorListener implements Animator.AnimatorListener {
    public View target;
    public int endVisibility;

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        this.target.setVisibility(View.VISIBLE);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.target.setVisibility(this.endVisibility);
        this.target.setTranslationX(0.0f);
    }
}
