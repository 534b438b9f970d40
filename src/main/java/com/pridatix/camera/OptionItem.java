/*
 * Holds the data for one option entry. Constructor values are fixed, while state starts at 0 and
 * view stays null until set from outside. Nothing is checked, so a null listener or subItems is
 * stored as given.
 */
package com.pridatix.camera;

import android.view.View;

import java.util.List;

public final class OptionItem {
    public final int id;
    public final int iconRes;
    public final int textRes;
    public int state;
    public final String title;
    public final View.OnClickListener listener;
    public final List subItems;
    public final boolean enabled;
    public View view;

    public OptionItem(int id, int iconRes, int textRes,
                      String title, View.OnClickListener listener, boolean enabled,
                      List subItems) {
        this.id = id;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.state = 0;
        this.title = title;
        this.listener = listener;
        this.enabled = enabled;
        this.subItems = subItems;
    }
}
