/*
 * Moves the start screen on to the main activity when a native ad fails to load, unless
 * adRequested is already set.
 */
package com.pridatix.camera;

/** The app's ad listener given to the Mobile Ads SDK's ad loader. */
public final class NativeAdFailureListener {
    public final StartActivity activity;

    public NativeAdFailureListener(NativeAdManager manager, StartActivity activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (!activity.adRequested) {
            activity.launchMainActivity();
        }
    }
}
