// Stand-in for the measurement SDK's logger: each level writes to logcat under the tag "FA".
package app.core;

import android.util.Log;

public final class Logger {
    public final Level warn = new Level(Log.WARN);
    public final Level verbose = new Level(Log.VERBOSE);

    public static final class Level {
        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
