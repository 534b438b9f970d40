// Stand-in for the Mobile Ads SDK's flag holder (not served): the background-load flag is off.
package com.google.android.gms.internal.ads;

public final class t8 {
    public static final O7 c = new O7(Boolean.FALSE);
}
