/*
 * Immutable pair of non-negative longs with value equality; the static block builds the all-zero
 * instance kept in c, and the constructor passes a non-negativity flag for each argument to Um.l
 * before storing it.
 */
package com.google.android.gms.internal.ads;

public final class II {
    public static final II c;
    public final long b;
    public final long a;

    static {
        II zero = new II(0, 0);
        new II(Long.MAX_VALUE, Long.MAX_VALUE);
        new II(Long.MAX_VALUE, 0);
        new II(0, Long.MAX_VALUE);
        c = zero;
    }

    public II(long a, long b) {
        boolean aValid;
        boolean bValid = false;
        if (a >= 0) {
            aValid = true;
        } else {
            aValid = false;
        }
        Um.l(aValid);
        if (b >= 0) {
            bValid = true;
        }
        Um.l(bValid);
        this.a = a;
        this.b = b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || II.class != obj.getClass()) {
            return false;
        }
        II other = (II) obj;
        if (this.a == other.a && this.b == other.b) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The casts keep only the low 32 bits of each long, and equal pairs hash alike; for a=1,
        // b=2 the result is 1*31 + 2 = 33.
        return (((int) this.a) * 31) + ((int) this.b);
    }
}
