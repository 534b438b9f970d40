// Stand-in for the measurement SDK's queued work: 12 handles available triggers for a service, 11
// available batches for the service a receiver serves; each is counted on the service.
package work;

import app.core.DispatchReceiver;
import app.core.MeasurementService;

public final class WorkItem implements Runnable {
    public final int mode;
    public final Object target;

    public WorkItem(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        if (mode == 12) {
            ((MeasurementService) target).triggerRuns++;
        } else {
            ((MeasurementService) ((DispatchReceiver) target).target).batchRuns++;
        }
    }
}
