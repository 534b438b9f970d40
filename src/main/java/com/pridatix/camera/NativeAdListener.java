/*
 * Groups the ad manager, an int type and the start screen for the ad loader; all three are final
 * and set once in the constructor.
 */
package com.pridatix.camera;

/**
 * The native-ad listener that NativeAdManager gives the ad loader, with the manager and the start
 * screen it reports to.
 */
public final class NativeAdListener {
    public final NativeAdManager manager;
    public final int type;
    public final StartActivity activity;

    public NativeAdListener(NativeAdManager manager, int type, StartActivity activity) {
        this.manager = manager;
        this.type = type;
        this.activity = activity;
    }
}
