// Stand-in for the consent (UMP) SDK's component registry (not served): one per process, with the
// form manager (x), the consent information (z) and the SDK's background executor (v).
package E2;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class c_2 {
    private static c_2 instance;
    public final Executor v = Executors.newSingleThreadExecutor();
    public final Q_2 x;
    public final Q_2 z;

    private c_2() {
        l_2 forms = new l_2(v);
        x = new Q_2(forms);
        z = new Q_2(new X_2(this, forms));
    }

    public static synchronized c_2 b(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
