// Stand-in for an ads SDK component that a broadcast moves to another state.
package com.google.android.gms.internal.ads;

public final class Y5 {
    public int state;

    public void d(int state) {
        this.state = state;
    }
}
