// Stand-in for the ads SDK's copy of the audio capabilities reader; the same reading as the
// player's.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import androidx.media3.exoplayer.audio.AudioCapabilities;

import audio.OutputCapabilities;

public final class ZI {
    public static AudioCapabilities b(Context context, Intent intent, Xd attributes, AudioDeviceInfo device) {
        return OutputCapabilities.fromIntent(context, intent, null, null);
    }
}
