/*
 * Copying constructor duplicates id and strength so a tool can edit a copy without touching the
 * original.
 */
package com.pridatix.camera;

/**
 * A style id with its strength (0..1), as handed to Edit's history by SketchEffect and
 * FilterPanel.
 */
public class EditState extends FuiWidget.Args {
    public int id;
    public float val = 1.0f;

    public EditState() {
    }

    public EditState(EditState state) {
        this.id = state.id;
        this.val = state.val;
    }
}
