package com.pridatix.camera;

/**
 * Mutable pair of a string key and a long timestamp.
 */
public final class TimestampedKey {
    public long timestamp;
    public String key;
}
