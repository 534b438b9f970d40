// Stand-in for the Mobile Ads SDK's ad loader delegate (not served). No ad server is reachable:
// every load request is answered on the main thread with no ad.
package W1;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.A9;
import com.google.android.gms.internal.ads.S8;
import com.pridatix.camera.NativeAdFailureListener;

public final class H_2 {
    public NativeAdFailureListener listener;

    public void u1(A9 listener) {
    }

    public void w1(S8 options) {
    }

    public void q0(Object request) {
        NativeAdFailureListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(target::onAdFailedToLoad);
        }
    }
}
