package com.pridatix.camera;

/** Marks the activity that NativeAdManager's load callbacks report to (StartActivity). */
public interface AdLoadListener {
}
