// Stand-in for an ads SDK monitor that handles broadcasts on its executor; counts them.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class Rn {
    public Executor a;
    public int handled;
}
