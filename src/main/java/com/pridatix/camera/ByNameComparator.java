package com.pridatix.camera;

import java.util.Comparator;
import java.util.HashMap;

import catalog.EntryCatalog;

public final class ByNameComparator implements Comparator<String> {

    public final EntryCatalog source;

    public ByNameComparator(EntryCatalog source) {
        this.source = source;
    }

    /**
     * Orders keys by their items' displayName, ignoring case; both keys must exist in
     * source.entries.
     */
    @Override
    public final int compare(String key1, String key2) {
        return ((AlbumInfo) ((HashMap) source.e).get(key1)).displayName.compareToIgnoreCase(
                ((AlbumInfo) ((HashMap) source.e).get(key2)).displayName);
    }
}
