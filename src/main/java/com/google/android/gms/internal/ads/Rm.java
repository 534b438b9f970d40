package com.google.android.gms.internal.ads;

import com.pridatix.camera.NativeAdManager;
import com.pridatix.camera.StartActivity;

/** The app's rewarded-ad load callback given to the Mobile Ads SDK. */
public final class Rm {
    public final StartActivity activity;

    public Rm(NativeAdManager manager, StartActivity activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (activity != null) {
            activity.onAdFinished(false);
        }
    }
}
