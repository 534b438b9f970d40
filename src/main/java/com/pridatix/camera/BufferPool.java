package com.pridatix.camera;

/** Marks PrefsAnimHolder as the codec buffer pool (obtainBuffer). */
public interface BufferPool {
}
