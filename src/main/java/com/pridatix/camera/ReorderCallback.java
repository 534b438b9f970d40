/*
 * Keeps its renderer and passes EglConfigChooser 16 when captureMode is set, otherwise 0.
 */
package com.pridatix.camera;

public final class ReorderCallback extends EglConfigChooser {
    public final TextureRenderer owner;

    public ReorderCallback(TextureRenderer view, boolean captureMode) {
        super(view, 0, captureMode ? 16 : 0);
        this.owner = view;
    }
}
