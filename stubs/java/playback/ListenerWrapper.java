// Stand-in for a media3 player internal (not served under this name): a renderer's event
// dispatcher, holding the player's component listener.
package playback;

import player.PlayerEngine;

public final class ListenerWrapper {
    public Callbacks callbacks;

    public static final class Callbacks {
        public PlayerEngine engine;
    }
}
