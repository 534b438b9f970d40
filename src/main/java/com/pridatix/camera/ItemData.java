package com.pridatix.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 1 is a single entry described by its id, size, label or count. Type 2 is a list holder with
 * id 1 and its entries in items.
 */
public final class ItemData {
    public int id;
    public int type;
    public int width;
    public int height;
    public String label;
    public int count;
    public List items;

    public ItemData(int id, int width, int height) {
        this.set(id, 1, width, height, (String)null, 0, null);
    }

    public ItemData(String label, int id) {
        this.set(id, 1, 0, 0, label, 0, null);
    }

    public ItemData(int id, int width, int height, int count) {
        this.set(id, 1, width, height, (String)null, count, null);
    }

    public ItemData(ArrayList items) {
        this.set(1, 2, 0, 0, null, 0, items);
    }

    /**
     * Overwrites every field, so any value a constructor does not pass is reset to 0 or null.
     */
    public final void set(int id, int type, int width, int height, String label,
                          int count, ArrayList items) {
        this.id = id;
        this.type = type;
        this.width = width;
        this.height = height;
        this.label = label;
        this.count = count;
        this.items = items;
    }
}
