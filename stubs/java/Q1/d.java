// Stand-in for the Mobile Ads SDK's ad loader builder (not served).
package Q1;

import android.content.Context;

import com.pridatix.camera.NativeAdFailureListener;

public final class d {
    public final Context a;
    public final W1.H_2 b = new W1.H_2();

    /**
     * adUnitId is ignored, unlike in AdLoader.Builder.
     */
    public d(Context context, String adUnitId) {
        a = context;
    }

    public void b(NativeAdFailureListener listener) {
        b.listener = listener;
    }

    public e_2 a() {
        return new e_2(a, b);
    }
}
