// Stand-in for a media3 analytics internal (not served under this name): a first frame rendered
// to an output.
package events;

import analytics.EventContext;

public final class OutputEvent {
    public final EventContext context;
    public final Object output;
    public final long renderTimeMs;

    public OutputEvent(EventContext context, Object output, long renderTimeMs) {
        this.context = context;
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }
}
