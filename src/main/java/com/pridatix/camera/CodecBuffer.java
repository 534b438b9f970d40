package com.pridatix.camera;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Pool entry; obtainBuffer sets inUse when it hands this out.
 */
public final class CodecBuffer {
    // Buffer for data
    public ByteBuffer buffer;

    // Buffer index
    public int index;

    // Indicates buffer is in use
    public boolean inUse;

    // Associated metadata
    public MediaCodec.BufferInfo info;
}
