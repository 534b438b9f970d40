/*
 * Runs once consent info is updated and starts loading the ad; the stored activity must be a
 * StartActivity, or the cast throws.
 */
package com.pridatix.camera;

/** The app's success listener given to the consent SDK's consent-info update. */
public final class ConsentUpdateListener implements Runnable {
    private final BaseActivity activity;

    public ConsentUpdateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((StartActivity) activity).loadAd();
    }
}
