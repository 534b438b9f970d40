// Stand-in for the Mobile Ads SDK's native ad (not served); the stand-in never loads one.
package com.google.android.gms.internal.ads;

public interface Qb {
    void e();
}
