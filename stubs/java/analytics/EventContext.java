// Stand-in for a media3 analytics internal (not served under this name): the time of an event.
package analytics;

public final class EventContext {
    public EventContext(long realtimeMs) {
    }
}
