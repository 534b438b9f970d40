/*
 * Creates the process's single NativeAdManager lazily with double-checked locking: a first
 * unlocked read returns an existing manager, and a second read under the lock stops two racing
 * threads from each creating one.
 */
package com.pridatix.camera;

import android.content.Context;

/**
 * NativeAdManager's companion (NativeAdManager.provider): creates the one manager of the process
 * on first use.
 */
public final class NativeAdManagerProvider {

    public NativeAdManager getInstance(Context context) {
        NativeAdManager manager = NativeAdManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = NativeAdManager.instance;
                if (manager == null) {
                    manager = new NativeAdManager();
                    NativeAdManager.instance = manager;
                }
            }
        }
        return manager;
    }
}
