/*
 * Orders catalog keys by their entries' display names, ignoring case, so "beta" sorts before
 * "Gamma"; each key compared must map to an entry in source.
 */
package com.pridatix.camera;

import java.util.Comparator;

import catalog.EntryCatalog;

public final class ByNameComparator implements Comparator<String> {

    public final EntryCatalog source;

    public ByNameComparator(EntryCatalog source) {
        this.source = source;
    }

    @Override
    public final int compare(String key1, String key2) {
        return source.entries.get(key1).displayName.compareToIgnoreCase(
                source.entries.get(key2).displayName);
    }
}
