// Stand-in for the player's reading of an HDMI audio plug intent: a plugged sink gives its
// encodings and channel count, anything else the default capabilities.
package audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.fragment.app.D_2;
import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.audio.AudioCapabilities;

public final class OutputCapabilities {
    public static AudioCapabilities fromIntent(Context context, Intent intent, AudioAttributes attributes, D_2 device) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
    }
}
