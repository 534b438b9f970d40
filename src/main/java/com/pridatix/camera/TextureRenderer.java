/*
 * A TextureView for the editor that forwards size changes and redraw requests to the Edit object
 * Edit.get returns for the activity. Every call runs synchronously on the caller's thread, and
 * each size change is drawn straight away.
 */
package com.pridatix.camera;

import android.view.TextureView;

/**
 * Stand-in for the editor's preview renderer. It passes its size and draw requests to Edit on the
 * calling thread. The GL thread this view would own, with the config choosers EglConfigChooser
 * and ReorderCallback that read glVersion, is the renderer's part and is not rebuilt here.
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
        // Redrawing right after the resize keeps the shown frame matched to the new surface size.
        refresh();
    }

    public void refresh() {
        edit.draw();
    }

    /**
     * Draws the image that has just been opened; Edit then reports that it is rendered.
     */
    public void requestRenderCallback() {
        // imageCount is raised before drawing, once per opened image.
        activity.imageCount++;
        refresh();
        edit.requestRenderCallback();
    }
}
