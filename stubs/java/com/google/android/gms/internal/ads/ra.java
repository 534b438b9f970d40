// Stand-in for the Mobile Ads SDK's rewarded ad (not served); the stand-in never loads one.
package com.google.android.gms.internal.ads;

import android.app.Activity;

public interface ra {
    void b(com.google.ads.mediation.d callback);

    void c(Activity activity);
}
