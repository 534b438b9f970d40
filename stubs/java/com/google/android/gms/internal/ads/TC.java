// Stand-in for the ads SDK's player listener set: t counts pending changes, v is the player's
// handler, x the last value given to z(); t(event) queues an event.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public final class TC {
    public int t;
    public Object v;
    public Object x;
    public final ArrayList<Runnable> queued = new ArrayList<>();

    public void t(Runnable event) {
        queued.add(event);
    }

    public void z(int value) {
        x = value;
    }
}
