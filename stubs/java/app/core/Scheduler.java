// Stand-in for the measurement SDK's worker: runs posted work in order on its own thread.
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

public final class Scheduler {
    public final Handler handler;

    public Scheduler() {
        HandlerThread thread = new HandlerThread("Measurement Worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable work) {
        handler.post(work);
    }
}
