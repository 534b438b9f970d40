/*
 * Starts loads for a rewarded ad and a native ad and holds the results, with fields for timing and
 * a loading flag. Each load first drops the ad it already holds. It then builds an ad request and
 * hands it to the mobile ads SDK, along with callback objects that get this manager and the
 * activity so they can report back. The native load also sets a listener, ad options and a failure
 * listener on the loader builder before building it. Depending on two Boolean checks, it then
 * either posts the load to an executor or calls it directly. setTextOrHide is a helper for filling
 * an ad view's text fields.
 */
package com.pridatix.camera;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.A9;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Qb;
import com.google.android.gms.internal.ads.S7;
import com.google.android.gms.internal.ads.S8;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.t8;

import java.util.HashSet;

import java.util.concurrent.Executor;

/**
 * Holds at most one rewarded ad and one native ad reference, plus the load state for them.
 */
public final class NativeAdManager {
    public static volatile NativeAdManager instance;
    public static final NativeAdManagerProvider provider = new NativeAdManagerProvider();
    public long expiryTime;
    public Qb nativeAd;
    public ra rewardedAd;
    public boolean loading;
    public long loadStartTime;
    public long timestamp;

    /**
     * Non-null text is set only when the view is a TextView, but the view is made visible either
     * way; null text hides it with INVISIBLE, so it keeps its layout space.
     */
    public static void setTextOrHide(View view, String text) {
        if (text != null) {
            TextView tv = null;
            if (view instanceof TextView) {
                tv = (TextView) view;
            }
            if (tv != null) {
                tv.setText(text);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops any previous rewarded ad and clears the loading flag before the new request. The load
     * callback is given this manager and the activity.
     */
    public final void loadRewardedAd(Context context, StartActivity act) {
        rewardedAd = null;
        loading = false;
        Q1.f_2 requestBuilder = new Q1.f_2(2);
        Q1.g request = new Q1.g(requestBuilder);
        String resourceString = context.getResources().getString(R.string.rewarded_ad_unit);
        // The load runs against the application context and the unit id from resources; the result
        // arrives later through RewardedAdLoadCallback, not as a return value.
        b2.a.a(context.getApplicationContext(), resourceString, request, new RewardedAdLoadCallback(this, act));
    }

    /**
     * Calls e() on any previous native ad before dropping it, so the old object is released
     * before a new load starts.
     */
    public final void loadNativeAd(BaseActivity act, StartActivity callback) {
        Qb qb = nativeAd;
        if (qb != null) {
            qb.e();
        }
        nativeAd = null;

        String resourceString = act.getResources().getString(R.string.native_ad_unit);
        // The builder gets the application context rather than the activity.
        Q1.d builder = new Q1.d(act.getApplicationContext(), resourceString);
        W1.H_2 builderDelegate = builder.b;

        // The listener gets this manager and the callback activity, and is wrapped before it is
        // registered on the builder's delegate.
        NativeAdListener listener = new NativeAdListener(this, 0, callback);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            builderDelegate.u1(new A9(1, listener));
        } catch (RemoteException e) {
            // The error is logged and not rethrown, so the load continues even if the listener
            // could not be added.
            a2.k_2.i("Failed to add google native ad listener", e);
        }

        try {
            if (false) {
                throw (RemoteException) null;
            }
            S8 options = new S8(4, false, -1, false, 1, null, false, 0, 0, false, 0);
            builderDelegate.w1(options);
        } catch (RemoteException e) {
            // As with the listener, a failure to set the options is only logged and the load still
            // proceeds.
            a2.k_2.i("Failed to specify native ad options", e);
        }

        // Failures are reported through a separate listener that also gets this manager and the
        // callback activity.
        builder.b(new NativeAdFailureListener(this, callback));
        Q1.e_2 adLoader = builder.a();

        W1.F0_2 requestParams = new W1.F0_2();
        // The request parameters expose a HashSet, and a fixed id string is added to it before the
        // request is built.
        HashSet set = (HashSet) requestParams.e_3;
        set.add("B3EEABB8EE11C2BE770B684D95219ECB");
        W1.G0_2 adRequest = new W1.G0_2(requestParams);

        Context context = adLoader.a;
        S7.a(context);
        // When both checks are true, the load is posted to an executor and the method returns;
        // otherwise it falls through to the direct call below.
        if ((((Boolean) t8.c.n()).booleanValue())) {
            O7 flag = S7.Lb;
            if (((Boolean) W1.s_2.e.c.a(flag)).booleanValue()) {
                Executor executor = a2.c_2.b;
                executor.execute(new N3.g(adLoader, adRequest, 2, false));
                return;
            }
        }

        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader.b.q0(W1.i1.a(context, adRequest));
        } catch (RemoteException e) {
            // As in the builder steps, a failed load is logged and no exception reaches the
            // caller.
            a2.k_2.f("Failed to load ad.", e);
        }
    }
}
