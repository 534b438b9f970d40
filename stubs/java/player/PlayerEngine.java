// Stand-in for a media3 player internal (not served under this name): the player's video output,
// skip-silence flag, analytics collector and listener set.
package player;

import java.util.ArrayList;

import analytics.EventCollector;

public final class PlayerEngine {
    public Object currentOutput;
    public boolean enabled;
    public final EventCollector eventCollector = new EventCollector();
    public final Listeners listeners = new Listeners();

    /** Keeps each event sent, after its flag. */
    public static final class Listeners {
        public final ArrayList<Object> sent = new ArrayList<>();

        public void send(int eventFlag, Object event) {
            sent.add(eventFlag);
            sent.add(event);
        }
    }
}
