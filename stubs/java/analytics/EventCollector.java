// Stand-in for a media3 analytics internal (not served under this name): gives event times and
// keeps the events sent.
package analytics;

import android.os.SystemClock;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import java.util.ArrayList;

public final class EventCollector {
    public final ArrayList<ListenerSet.Event<AnalyticsListener>> sent = new ArrayList<>();

    public AnalyticsListener.EventTime createEventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), Timeline.EMPTY, 0, null, 0,
                Timeline.EMPTY, 0, null, 0, 0);
    }

    /**
     * eventFlag is ignored and no listener is called, unlike media3's DefaultAnalyticsCollector.
     */
    public void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag,
            ListenerSet.Event<AnalyticsListener> event) {
        sent.add(event);
    }
}
