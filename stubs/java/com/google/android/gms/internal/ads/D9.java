// Stand-in for the Mobile Ads SDK's listener of ad events carrying a Bundle and a string (not
// served) that ll forwards to: C(bundle, str) goes to ll's delegate u.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public interface D9 {
    void C(Bundle bundle, String str);
}
