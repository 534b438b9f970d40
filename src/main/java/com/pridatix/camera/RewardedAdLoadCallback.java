/*
 * Reports onAdFinished(false) to the start screen when a rewarded ad fails to load; a null
 * activity is skipped.
 */
package com.pridatix.camera;

/** The app's rewarded-ad load callback given to the Mobile Ads SDK. */
public final class RewardedAdLoadCallback {
    public final StartActivity activity;

    public RewardedAdLoadCallback(NativeAdManager manager, StartActivity activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (activity != null) {
            activity.onAdFinished(false);
        }
    }
}
