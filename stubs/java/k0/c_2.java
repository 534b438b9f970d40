// Stand-in for the player's analytics collector: H() gives an event time, I() keeps the events sent.
package k0;

import android.os.SystemClock;

import java.util.ArrayList;

public final class c_2 {
    public final ArrayList<i3.e_2> sent = new ArrayList<>();

    public Long H() {
        return SystemClock.elapsedRealtime();
    }

    public void I(Object eventTime, int eventFlag, i3.e_2 event) {
        sent.add(event);
    }
}
