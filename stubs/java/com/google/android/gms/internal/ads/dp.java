// Stand-in for the ads SDK's player that audio events are handed to: keeps the last one.
package com.google.android.gms.internal.ads;

public final class dp {
    public O4 last;

    public void d(O4 event) {
        last = event;
    }
}
