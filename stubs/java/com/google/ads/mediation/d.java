// Stand-in for the Mobile Ads SDK's full-screen content callback (not served) that the app hands
// to a rewarded ad before showing it; the ads stand-in never delivers an ad, so none is shown.
package com.google.ads.mediation;

import com.pridatix.camera.BaseActivity;

public final class d {
    public d(BaseActivity host, int type) {
    }
}
