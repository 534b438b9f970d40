// Stand-in for the measurement SDK's flag-class initialisation: the flags here (app.core.Flags)
// need none.
package com.google.android.gms.internal.measurement;

public final class N3_2 {
    public static void a() {
    }
}
