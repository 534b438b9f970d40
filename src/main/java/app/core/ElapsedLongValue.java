/*
 * In preference mode, loadValue reads the long under key once and caches it, and saveValue writes
 * with apply and updates that cache. In clock mode, start stores an elapsedRealtime reference in
 * cachedValue. getPositionUs then adds the speed-scaled time since that reference to the base held
 * in defaultValue. setBaseValue and setPlaybackParameters restart the reference so that no time is
 * counted twice. The flag started means loaded in one mode and running in the other.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.MediaClock;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

// Serves either as a persisted long preference or as a clock-driven value,
// depending on which constructor was used.
public final class ElapsedLongValue implements MediaClock {
    public final Object key;
    public Object holder;
    public boolean started;
    public long cachedValue;
    public long defaultValue;

    public ElapsedLongValue(Clock clock) {
        this.key = clock;
        this.holder = PlaybackParameters.DEFAULT;
    }

    public ElapsedLongValue(PrefsStore preferences, String key, long defaultValue) {
        Objects.requireNonNull(preferences);
        this.holder = preferences;
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public void setBaseValue(long value) {
        this.defaultValue = value;
        if (this.started) {
            ((Clock) this.key).getClass();
            this.cachedValue = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters rate) {
        // Folding the current position into the base first counts past time at the old speed: base
        // 0 and 1000 ms at speed 1 give 1,000,000, which becomes the base before speed 2 applies.
        if (this.started) {
            setBaseValue(getPositionUs());
        }
        this.holder = rate;
    }

    public void start() {
        if (!this.started) {
            ((Clock) this.key).getClass();
            this.cachedValue = SystemClock.elapsedRealtime();
            this.started = true;
        }
    }

    /**
     * Once started is set, later changes made elsewhere to the stored value are not seen.
     */
    public long loadValue() {
        if (!this.started) {
            this.started = true;
            this.cachedValue = ((PrefsStore) this.holder).getPreferences().getLong((String) this.key, this.defaultValue);
        }
        return this.cachedValue;
    }

    public void saveValue(long value) {
        SharedPreferences.Editor edit = ((PrefsStore) this.holder).getPreferences().edit();
        edit.putLong((String) this.key, value);
        edit.apply();
        this.cachedValue = value;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return (PlaybackParameters) this.holder;
    }

    @Override
    public long getPositionUs() {
        long base = this.defaultValue;
        if (!this.started) {
            return base;
        }
        ((Clock) this.key).getClass();
        long elapsed = SystemClock.elapsedRealtime() - this.cachedValue;
        PlaybackParameters rate = (PlaybackParameters) this.holder;
        // When speed is not 1.0, elapsed is scaled by the speed: 500 ms at speed 2 adds
        // 1,000,000 to the base.
        return (rate.speed == 1.0f ? Util.msToUs(elapsed) : rate.getMediaTimeUsForPlayoutTimeMs(elapsed)) + base;
    }
}
