package com.pridatix.camera;

/**
 * Immutable pair of ints tied to a target WidgetBase.
 */
public final class SlotRef {
    public final int first;
    public final int second;
    public final WidgetBase target;

    public SlotRef(int first, int second, WidgetBase target) {
        this.first = first;
        this.second = second;
        this.target = target;
    }
}
