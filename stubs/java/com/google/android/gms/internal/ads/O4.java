// Stand-in for an ads SDK player event with its code.
package com.google.android.gms.internal.ads;

public final class O4 {
    public final int a;

    public O4(int a) {
        this.a = a;
    }
}
