// Stand-in for a media3 analytics internal (not served under this name): a first frame rendered
// to an output.
package events;

import analytics.EventContext;

public final class OutputEvent {
    public OutputEvent(EventContext context, Object output, long renderTimeMs) {
    }
}
