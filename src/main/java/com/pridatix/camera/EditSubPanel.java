/*
 * Adds nothing to TextureRenderer; it only forwards the edit activity to super.
 */
package com.pridatix.camera;

public final class EditSubPanel extends TextureRenderer {
    public EditSubPanel(EditActivity editActivity) {
        super(editActivity);
    }
}
