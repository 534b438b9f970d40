/*
 * Posted as a task for an activity. When it runs, it asks that activity's ad manager to load a
 * rewarded ad. Both mode values lead to the same call, and nothing happens while adManager is
 * null.
 */
package com.pridatix.camera;

public final class ListenerNotifier implements Runnable {

    public final int mode;
    public final BaseActivity host;

    public ListenerNotifier(BaseActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        NativeAdManager adManager;
        switch (mode) {
            case 0:
                adManager = host.adManager;
                if (adManager != null) {
                    adManager.loadRewardedAd(host, null);
                }
                return;
            default:
                adManager = host.adManager;
                if (adManager != null) {
                    adManager.loadRewardedAd(host, null);
                }
                return;
        }
    }
}
