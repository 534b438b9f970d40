// Stand-in for the player's implementation: t holds its listener set V.
package j0;

import com.google.android.gms.internal.ads.TC;

public final class y_2 {
    public Inner t;

    public static final class Inner {
        public TC V;
    }
}
