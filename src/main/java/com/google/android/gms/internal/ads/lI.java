/*
 * Holder of two longs and a float; the no-argument constructor sets near-minimum values, while the
 * int one leaves zeros.
 */
package com.google.android.gms.internal.ads;

public final class lI {
    public long a;
    public float b;
    public long c;

    public lI() {
        a = -9223372036854775807L;
        b = -3.4028235E38f;
        c = -9223372036854775807L;
    }

    public lI(int i) {
    }
}
