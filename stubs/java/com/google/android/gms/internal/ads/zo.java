// Stand-in for the ads SDK's audio output receiver: B is the routed device, C the audio attributes,
// and a()/e() take new capabilities.
package com.google.android.gms.internal.ads;

import androidx.media3.exoplayer.audio.AudioCapabilities;

public final class zo {
    public Object B;
    public Object C;
    public AudioCapabilities capabilities;

    public void a(AudioCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public void e(AudioCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
