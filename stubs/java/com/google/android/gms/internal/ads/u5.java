package com.google.android.gms.internal.ads;

// Stand-in for an ads SDK broadcast listener: counts the broadcasts it is told of.
public final class u5 {
    public int count;

    public void c() {
        count++;
    }
}
