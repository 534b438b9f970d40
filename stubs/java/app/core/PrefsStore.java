// Stand-in for the measurement SDK's preference store: one private SharedPreferences file.
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
    }
}
