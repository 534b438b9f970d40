/*
 * Passes a view's size to the renderer on each layout change, as right minus left by bottom minus
 * top: bounds from 0 to 1080 and 0 to 1920 give 1080 by 1920.
 */
package com.pridatix.camera;

import android.view.View;

public final class SurfaceLayoutListener implements View.OnLayoutChangeListener {
    public final TextureRenderer renderer;

    public SurfaceLayoutListener(TextureRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TextureRenderer renderer = this.renderer;
        renderer.getSurfaceTexture();
        renderer.setViewSize(right - left, bottom - top);
    }
}
