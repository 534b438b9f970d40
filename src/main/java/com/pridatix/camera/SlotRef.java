package com.pridatix.camera;

/**
 * Immutable pair of ints tied to a target ToolPanel.
 */
public final class SlotRef {
    public final int first;
    public final int second;
    public final ToolPanel target;

    public SlotRef(int first, int second, ToolPanel target) {
        this.first = first;
        this.second = second;
        this.target = target;
    }
}
