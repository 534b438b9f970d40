package com.pridatix.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 1 is a single entry described by its id, icon, text or label, and colour. Type 2 is a list holder with
 * id 1 and its entries in items.
 */
public final class ItemData {
    public int id;
    public int type;
    public int iconRes;
    public int textRes;
    public String label;
    public int colorRes;
    public List items;

    public ItemData(int id, int iconRes, int textRes) {
        this.set(id, 1, iconRes, textRes, null, 0, null);
    }

    public ItemData(String label, int id) {
        this.set(id, 1, 0, 0, label, 0, null);
    }

    public ItemData(int id, int iconRes, int textRes, int colorRes) {
        this.set(id, 1, iconRes, textRes, null, colorRes, null);
    }

    public ItemData(ArrayList items) {
        this.set(1, 2, 0, 0, null, 0, items);
    }

    /**
     * Overwrites every field, so any value a constructor does not pass is reset to 0 or null.
     */
    public final void set(int id, int type, int iconRes, int textRes, String label,
                          int colorRes, ArrayList items) {
        this.id = id;
        this.type = type;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.label = label;
        this.colorRes = colorRes;
        this.items = items;
    }
}
