package com.pridatix.camera;

/**
 * Mutable pair of a media store id and the lower-case file suffix of a gallery item.
 */
public final class TimestampedKey {
    public long id;
    public String suffix;
}
