// Stand-in for a media3 player internal (not served under this name): a listener event carrying a flag.
package player;

public final class FlagEvent {
    public FlagEvent(boolean value) {
    }
}
