// Stand-in for the ads SDK's copy of the player's argument check.
package com.google.android.gms.internal.ads;

import androidx.media3.common.util.Assertions;

public final class Um {
    public static void l(boolean expression) {
        Assertions.checkArgument(expression);
    }
}
