// Stand-in for the measurement SDK's flag settings: a flag is on when values holds true for it.
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class Flags {
    public static final String TRIGGER_NOTIFICATIONS = "measurement.trigger_notifications";
    public final Map<String, Boolean> values = new HashMap<>();

    public boolean isEnabled(String appId, String flag) {
        return Boolean.TRUE.equals(values.get(flag));
    }
}
