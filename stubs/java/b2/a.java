// Stand-in for the Mobile Ads SDK's rewarded ad loader (not served). No ad server is reachable:
// every load is answered on the main thread with no ad.
package b2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pridatix.camera.RewardedAdLoadCallback;

public final class a {
    public static void a(Context context, String adUnitId, Q1.g request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onAdFailedToLoad);
    }
}
