// Stand-in for the measurement SDK's service: the parts DispatchReceiver reaches, and counts of the
// work handed to it (nothing is sent anywhere).
package app.core;

public final class MeasurementService {
    public Logger logger = new Logger();
    public Scheduler scheduler = new Scheduler();
    public Flags settings = new Flags();
    public int triggerRuns;
    public int batchRuns;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
