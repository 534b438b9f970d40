// Stand-in for the rewarded-ad load callback that the app gives the Mobile Ads SDK (not served).
// The ads stand-in answers with no ad: the start screen goes on without one.
package com.google.android.gms.internal.ads;

import com.pridatix.camera.NativeAdManager;
import com.pridatix.camera.StartActivity;

public final class Rm {
    public final NativeAdManager manager;
    public final StartActivity activity;

    public Rm(NativeAdManager manager, StartActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void onAdFailedToLoad() {
        if (activity != null) {
            activity.onAdFinished(false);
        }
    }
}
