// Stand-in for the Mobile Ads SDK's ad loader (not served).
package Q1;

import android.content.Context;

public final class e_2 {
    public final Context a;
    public final W1.H_2 b;

    public e_2(Context context, W1.H_2 delegate) {
        a = context;
        b = delegate;
    }
}
