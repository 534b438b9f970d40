// Stand-in for the consent (UMP) SDK's success listener of a retried update (not served): ends the retry.
package n3;

public final class c_2 implements Runnable {
    private final E2.X_2 info;

    public c_2(int type, E2.X_2 info) {
        this.info = info;
    }

    @Override
    public void run() {
        synchronized (info.e) {
            info.g = false;
        }
    }
}
