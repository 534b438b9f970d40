// Stand-in for the ads SDK's screen on/off monitor: b is the screen-off state, c its listeners;
// a() counts the changes of state it is told of.
package com.google.android.gms.internal.ads;

public final class gu {
    public static final gu d = new gu();
    public boolean b;
    public Object c;
    public int changes;

    public void a(boolean screenOff, Object listeners) {
        if (screenOff != b) {
            changes++;
        }
    }
}
