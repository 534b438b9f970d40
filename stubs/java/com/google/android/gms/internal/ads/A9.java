// Stand-in for the Mobile Ads SDK's wrapper of a native-ad-loaded listener (not served).
package com.google.android.gms.internal.ads;

import com.pridatix.camera.NativeAdListener;

public final class A9 {
    public A9(int type, NativeAdListener listener) {
    }
}
