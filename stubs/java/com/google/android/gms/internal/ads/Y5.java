package com.google.android.gms.internal.ads;

// Stand-in for an ads SDK component that a broadcast moves to another state.
public final class Y5 {
    public int state;

    public void d(int state) {
        this.state = state;
    }
}
