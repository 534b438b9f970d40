// Stand-in for the Mobile Ads SDK's flag registry (not served): the background-load flag is off.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class S7 {
    public static final O7 Lb = new O7(Boolean.FALSE);

    public static void a(Context context) {
    }
}
