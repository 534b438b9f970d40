// Stand-in for the native-ad listener that the app gives the Mobile Ads SDK (not served). The ads
// stand-in answers with no ad; unless a rewarded ad was requested too (its callback then decides),
// the main screen opens.
package com.google.android.gms.internal.ads;

import com.pridatix.camera.NativeAdManager;
import com.pridatix.camera.StartActivity;

public final class Sm {
    public final NativeAdManager manager;
    public final StartActivity activity;

    public Sm(NativeAdManager manager, StartActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (!activity.adRequested) {
            activity.launchMainActivity();
        }
    }
}
