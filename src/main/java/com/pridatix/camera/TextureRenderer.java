package com.pridatix.camera;

import android.view.TextureView;

/**
 * The editor's preview view. Its size and draw requests go to Edit, whose renderer draws the
 * image; glVersion is the GLES version the config choosers ask for.
 */
public class TextureRenderer extends TextureView {
    public int glVersion = 2;
    public final EditActivity activity;
    public final Edit edit;

    public TextureRenderer(EditActivity activity) {
        super(activity);
        this.activity = activity;
        this.edit = Edit.get(activity);
        addOnLayoutChangeListener(new SurfaceLayoutListener(this));
    }

    public void setViewSize(int width, int height) {
        edit.surface(width, height);
        refresh();
    }

    public void refresh() {
        edit.draw();
    }

    /**
     * Draws the image that has just been opened; Edit then reports that it is rendered.
     */
    public void requestRenderCallback() {
        activity.imageCount++;
        refresh();
        edit.requestRenderCallback();
    }
}
