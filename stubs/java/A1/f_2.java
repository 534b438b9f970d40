// Stand-in for the ads SDK's player event lambda (mode 13): delivering the event to the listener
// set consumes one of its pending changes.
package A1;

import com.google.android.gms.internal.ads.TC;

import j0.t_2;

public final class f_2 implements Runnable {
    public final TC listeners;

    public f_2(TC listeners, int mode, t_2 event) {
        this.listeners = listeners;
    }

    @Override
    public void run() {
        listeners.t--;
    }
}
