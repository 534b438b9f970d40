package com.google.android.gms.internal.ads;

import com.pridatix.camera.NativeAdManager;
import com.pridatix.camera.StartActivity;

/** The app's ad listener given to the Mobile Ads SDK's ad loader. */
public final class Sm {
    public final StartActivity activity;

    public Sm(NativeAdManager manager, StartActivity activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (!activity.adRequested) {
            activity.launchMainActivity();
        }
    }
}
