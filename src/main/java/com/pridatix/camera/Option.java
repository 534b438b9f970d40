/*
 * Immutable holder pairing an option's id with the drawable and string resource ids that display
 * it.
 */
package com.pridatix.camera;

/**
 * One choice of an option-list item: its id, icon drawable and text resource.
 */
public final class Option {
    public final int id;
    public final int iconRes;
    public final int textRes;

    public Option(int id, int iconRes, int textRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
