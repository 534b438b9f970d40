// Stand-in for the Mobile Ads SDK's feature flag (not served): holds its default value.
package com.google.android.gms.internal.ads;

public final class O7 {
    private final Object value;

    public O7(Object value) {
        this.value = value;
    }

    public Object n() {
        return value;
    }
}
