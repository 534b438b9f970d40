// Stand-in for the Mobile Ads SDK's native ad options (not served); no ad is ever laid out here.
package com.google.android.gms.internal.ads;

public final class S8 {
    public S8(int version, boolean returnUrlsForImages, int imageOrientation, boolean multipleImages,
              int adChoicesPlacement, Object videoOptions, boolean customMuteThisAd, int mediaAspectRatio,
              int swipeDirection, boolean swipeToClick, int type) {
    }
}
