// Stand-in for the consent (UMP) SDK's form manager (not served). No consent server is reachable,
// so no form settings (c) and no loaded form (d) are ever held.
package E2;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class l_2 {
    public final Executor b;
    public final AtomicReference<Object> c = new AtomicReference<>();
    public final AtomicReference<j_2> d = new AtomicReference<>();

    public l_2(Executor executor) {
        b = executor;
    }
}
