/*
 * Restores a horizontal scroll offset after the view's next layout pass, when the content is
 * measured and can be scrolled. It then unregisters itself.
 */
package com.pridatix.camera;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public final class ScrollRestorer implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HorizontalScrollView scrollView;
    public final int scrollX;
    public final BaseActivity host;

    public ScrollRestorer(HorizontalScrollView scrollView, int scrollX, BaseActivity host) {
        this.scrollView = scrollView;
        this.scrollX = scrollX;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        // Only the x offset is restored. y is always 0.
        scrollView.scrollTo(scrollX, 0);
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, so
        // isAlive is checked first. Any other failure is logged under the host's tag.
        if (vto != null && vto.isAlive()) {
            try {
                // Only needed once, for the first layout pass
                vto.removeOnGlobalLayoutListener(this);
            } catch (Exception e) {
                Log.e(host.TAG, "removeOnGlobalLayoutListener", e);
            }
        }
    }
}
