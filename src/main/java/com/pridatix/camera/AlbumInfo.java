/*
 * Holds one bucket's display name and how many matching media rows it has.
 */
package com.pridatix.camera;

public final class AlbumInfo {
    public String displayName;
    public int count;
}
