/*
 * Reads a boolean from a PrefsStore on the first getValue call and serves it from memory
 * afterwards; setValue stores a new value with apply and updates that cache.
 */
package app.core;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.Preconditions;

public final class BooleanPreference {
    public final PrefsStore prefs;
    public final String key;
    public final boolean defaultValue;
    public boolean loaded;
    public boolean value;

    public BooleanPreference(PrefsStore prefs, String key, boolean defaultValue) {
        this.prefs = prefs;
        // A null or empty key fails here, at construction, not on first access.
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getValue() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.prefs.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(boolean value) {
        SharedPreferences.Editor edit = this.prefs.getPreferences().edit();
        edit.putBoolean(this.key, value);
        // apply writes in the background, so the cached value is set at once and the next getValue
        // returns it.
        edit.apply();
        this.value = value;
    }
}
