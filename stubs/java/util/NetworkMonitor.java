// Stand-in for the ads SDK's network monitor: checks run on its executor and keep the last state.
package util;

import java.util.concurrent.Executor;

public final class NetworkMonitor {
    public Executor executor;
    public boolean connected;
}
