/*
 * Handles touches on the edit preview. Each event first goes to the activity's scale detector. A
 * down event copies the committed view transform into a pending one, a move either pans that
 * pending copy or drags the split line, and an up event commits the pending transform. Touches are
 * swallowed without effect while no images are loaded or the activity is busy. downX, downY and
 * moved carry gesture state from the down event to later moves, and once a pinch is seen the rest
 * of that gesture neither pans nor moves the split. Every event past the early return ends with a
 * preview refresh.
 */
package com.pridatix.camera;

import android.view.MotionEvent;
import android.view.View;

public final class EditTouchListener implements View.OnTouchListener {
    public final EditActivity activity;
    public float downX;
    public float downY;
    public boolean moved;

    public EditTouchListener(EditActivity editActivity) {
        this.activity = editActivity;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.moved = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        EditActivity act = this.activity;
        // Returning true still consumes the event, so the view's own touch handling is skipped
        // while there is nothing to edit or the editor is busy.
        if (act.imageCount <= 0 || act.busy) {
            return true;
        }
        act.scaleDetector.onTouchEvent(event);
        float touchX = event.getX();
        float touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.moved = false;
            this.downX = touchX;
            this.downY = touchY;
            ViewTransform currentTransform = act.viewTransform;
            // The committed transform is copied, not aliased, so each move can be computed from
            // the committed translation plus the finger offset without compounding earlier moves.
            ViewTransform newTransform = new ViewTransform();
            newTransform.scale = 1.0f;
            newTransform.translateX = 0.0f;
            newTransform.translateY = 0.0f;
            newTransform.translateX = currentTransform.translateX;
            newTransform.translateY = currentTransform.translateY;
            newTransform.scale = currentTransform.scale;
            act.pendingTransform = newTransform;
        } else if (event.getAction() == MotionEvent.ACTION_UP && act.pendingTransform != null) {
            act.viewTransform = act.pendingTransform;
            // A pinch that left the scale below 1 snaps back to 1 when the finger lifts.
            if (act.viewTransform.scale < 1.0f) {
                act.viewTransform.scale = 1.0f;
                float duration = 0.0f;
                View panel = act.previewView;
                // Start and end zoom are both 1 and the duration is 0, so the animation ends at
                // once at scale 1; its callback gets the Edit instance.
                ZoomAnimation anim = new ZoomAnimation();
                anim.editor = Edit.get(null);
                float currentZoom = 1.0f;
                anim.startZoom = 1.0f;
                float targetZoom = currentZoom;
                anim.endZoom = targetZoom;
                anim.host = act;
                anim.setDuration((int) duration);
                Edit editRef = Edit.get(null);
                AnimationCallback callback = new AnimationCallback(1, editRef);
                anim.setAnimationListener(callback);
                panel.startAnimation(anim);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the detector reports a pinch during this gesture, moved stays set until the
            // next down, so finger motion is not also read as a pan or split drag.
            if (!this.moved && act.scaleDetector.isInProgress()) {
                this.moved = true;
            }
            if (!this.moved) {
                // Mode 0 pans the image; the other modes move the split line horizontally or vertically.
                if (act.touchMode == 0) {
                    if (act.pendingTransform != null) {
                        // The offset is measured from the down point and added to the committed
                        // translation; e.g. committed x 40, down at 100, now at 130 gives 70.
                        act.pendingTransform.translateX = (touchX - this.downX) + act.viewTransform.translateX;
                        act.pendingTransform.translateY = (touchY - this.downY) + act.viewTransform.translateY;
                        act.applyTransform();
                    }
                } else if (act.touchMode == 1) {
                    // The split follows the finger's x as a fraction of the preview width, clamped
                    // to 0.1–0.9; e.g. x 540 on a 1080 wide view gives 0.5.
                    float clamped = MediaUtils.clamp(touchX / act.previewView.getWidth(), 0.1f, 0.9f);
                    act.splitPosition = clamped;
                    // The sign of the value passed tells the two split modes apart: positive in
                    // this branch, negated in the branch below.
                    act.editor.setView(Edit.VIEW_STYLE_SPLIT, act.touchMode == 1 ? act.splitPosition : -act.splitPosition);
                } else {
                    float hOffset = 1.0f;
                    EditActivity editActivity = this.activity;
                    // Y is flipped so the fraction counts from the bottom: y 300 on a 1000 tall
                    // view clamps to 0.3 and stores 0.7.
                    hOffset -= MediaUtils.clamp(touchY / editActivity.previewView.getHeight(), 0.1f, 0.9f);
                    editActivity.splitPosition = hOffset;
                    act.editor.setView(Edit.VIEW_STYLE_SPLIT, act.touchMode == 1 ? act.splitPosition : -act.splitPosition);
                }
            }
        }
        act.previewView.refresh();
        return true;
    }
}
