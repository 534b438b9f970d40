// Stand-in for a media3 player internal (not served under this name): the player's video output,
// skip-silence flag, analytics collector and listener set.
package player;

import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

import analytics.EventCollector;

public final class PlayerEngine {
    public Object currentOutput;
    public boolean enabled;
    public final EventCollector eventCollector = new EventCollector();
    public final ListenerSet<Player.Listener> listeners =
            new ListenerSet<>(Looper.getMainLooper(), Clock.DEFAULT, (listener, flags) -> {});
}
