/*
 * Runs the launch screen. It records a first-run build code, spins the start image while a startup
 * task runs on a background thread, and then moves on to MainActivity, perhaps after a rewarded
 * ad. loadAd always requests a native ad, and a rewarded ad only when three minutes have passed
 * since loadStartTime. onAdFinished uses the resumed flag, which onPause and onResume keep, to
 * decide between the ad and MainActivity.
 */
package com.pridatix.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.google.android.gms.internal.ads.ra;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivity extends BaseActivity implements AdLoadListener, AdShowListener {
    // Constants
    public final int buildCode = 121;

    public Engine engine;

    // State
    public int origBuild = -1;
    /**
     * True only when loadAd went on to request a rewarded ad.
     */
    public boolean adRequested;
    public boolean resumed;
    public static boolean assetsLoaded;
    public View imageView;
    public RotateAnimation animation;
    public final com.google.ads.mediation.d adListener = new com.google.ads.mediation.d(this, 2);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_start);
        setupWindowInsets();
        // On the first launch the preference is missing and -1 is read; 121 is saved for later
        // launches, but this run's field and logged value stay -1.
        int origBuild = ((SharedPreferences) getUserData().holder).getInt("origBuild", -1);
        this.origBuild = origBuild;
        if (origBuild < 0) {
            SharedPreferences.Editor preferencesEditor = ((SharedPreferences) getUserData().holder).edit();
            preferencesEditor.putInt("origBuild", buildCode);
            preferencesEditor.apply();
        }
        String origBuildText = Integer.toString(origBuild);
        logEvent("origBuild", origBuildText);
        Engine instance = Engine.get(this);
        this.engine = instance;
        setImageView(findViewById(R.id.startImage));
        // Rotates the start image about its own centre, one full turn per second at constant
        // speed, repeating forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.animation = rotateAnimation;
        rotateAnimation.setInterpolator(new LinearInterpolator());
        RotateAnimation rotateAnimation2 = this.animation;
        if (rotateAnimation2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animation");
            throw null;
        }
        rotateAnimation2.setRepeatCount(Animation.INFINITE);
        RotateAnimation rotateAnimation3 = this.animation;
        if (rotateAnimation3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animation");
            throw null;
        }
        rotateAnimation3.setDuration(1000);
        View view = this.imageView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }
        RotateAnimation rotateAnimation4 = this.animation;
        if (rotateAnimation4 != null) {
            view.startAnimation(rotateAnimation4);
            // Starts the startup work on a new non-daemon thread with default priority, so
            // onCreate returns without waiting for it.
            ThreadsKt.thread(true, false, null, null, -1, new StartupTask(this, 1));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("animation");
        throw null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
    }

    /**
     * Stops the spinner and replaces this screen with MainActivity; finish removes it from the
     * back stack, so Back does not return here.
     */
    public final void launchMainActivity() {
        View view = this.imageView;
        if (view != null) {
            view.clearAnimation();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imageView");
        throw null;
    }

    public final void setImageView(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.imageView = view;
    }

    /**
     * Must run on the main thread. When z is true and the screen is resumed, it hands the ad
     * listener and this activity to the rewarded ad and stamps loadStartTime, and the user stays
     * here; in any other case it drops the rewarded ad and launches MainActivity.
     */
    public final void onAdFinished(boolean z) {
        MediaUtils.checkMainThread();
        if (z && this.resumed) {
            NativeAdManager nativeAdManager = this.adManager;
            Intrinsics.checkNotNull(nativeAdManager);
            ra rewardedAd = nativeAdManager.rewardedAd;
            Intrinsics.checkNotNull(rewardedAd);
            rewardedAd.b(this.adListener);
            ra rewardedAd2 = nativeAdManager.rewardedAd;
            Intrinsics.checkNotNull(rewardedAd2);
            rewardedAd2.c(this);
            nativeAdManager.loadStartTime = System.currentTimeMillis();
            return;
        }
        if (this.adManager != null) {
            this.adManager.rewardedAd = null;
        }
        launchMainActivity();
    }

    public final void loadAd() {
        initAnalytics();
        // Without an ad manager there is nothing to load, so startup goes straight to
        // MainActivity.
        if (this.adManager == null) {
            launchMainActivity();
            return;
        }
        this.adManager.loadNativeAd(this, this);
        this.adRequested = false;
        NativeAdManager nativeAdManager = this.adManager;
        // Skips the rewarded ad while less than 180000 ms, three minutes, has passed since
        // loadStartTime: 100 s gives 100000 < 180000 and returns.
        if (System.currentTimeMillis() - nativeAdManager.loadStartTime < 180000) return;
        this.adRequested = true;
        this.adManager.loadRewardedAd(this, this);
    }
}
