package com.pridatix.camera;

/**
 * A tool's id and button icon, tied to the tool's WidgetBase.
 */
public final class SlotRef {
    public final int id;
    public final int iconRes;
    public final WidgetBase target;

    public SlotRef(int id, int iconRes, WidgetBase target) {
        this.id = id;
        this.iconRes = iconRes;
        this.target = target;
    }
}
