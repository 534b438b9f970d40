// Stand-in for Firebase Analytics (not served here): one instance per process that keeps the
// logged events in memory while collection is enabled and sends nothing anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike Firebase Analytics, which uploads logged events, this only appends them to the
     * in-memory list.
     */
    public void logEvent(String name, Bundle params) {
        if (enabled) {
            synchronized (events) {
                events.add(new Pair<>(name, params));
            }
        }
    }
}
