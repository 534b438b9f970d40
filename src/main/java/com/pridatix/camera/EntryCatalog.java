package com.pridatix.camera;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album data shared by AlbumsActivity and the gallery: the bucket ids in list order, their
 * AlbumInfo by id, the total item count and the bucket chosen last (null for all).
 */
public final class EntryCatalog {
    private static final EntryCatalog instance = new EntryCatalog();

    public int total;
    public volatile String selected;
    public final ArrayList<String> keys = new ArrayList<>();
    public final HashMap<String, AlbumInfo> entries = new HashMap<>();

    public static EntryCatalog get() {
        return instance;
    }
}
