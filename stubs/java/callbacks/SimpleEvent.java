// Stand-in for a media3 player internal (not served under this name): a listener event of one kind.
package callbacks;

public final class SimpleEvent {
    public SimpleEvent(int kind) {
    }
}
