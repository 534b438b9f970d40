// Stand-in for an ads SDK broadcast listener: counts the broadcasts it is told of.
package com.google.android.gms.internal.ads;

public final class u5 {
    public int count;

    public void c() {
        count++;
    }
}
