// Stand-in for the ads SDK's in-process broadcaster: its registered receivers and their filters.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.WeakHashMap;

public final class LocalBroadcaster {
    public final WeakHashMap<BroadcastReceiver, IntentFilter> receivers = new WeakHashMap<>();
}
