// Stand-in for a media3 analytics internal (not served under this name): gives event times and
// keeps the events dispatched.
package analytics;

import android.os.SystemClock;

import java.util.ArrayList;

import events.OutputEvent;

public final class EventCollector {
    public final ArrayList<OutputEvent> sent = new ArrayList<>();

    public EventContext createEventContext() {
        return new EventContext(SystemClock.elapsedRealtime());
    }

    public void dispatch(EventContext context, int eventFlag, OutputEvent event) {
        sent.add(event);
    }
}
