// Stand-in for the consent (UMP) SDK's consent information update (not served), run on the SDK's
// executor. There is no consent server: the answer is that of a device for which no consent form
// is required (status 1), given to the success listener on the main thread.
package E2;

import android.app.Activity;

public final class b0_2 implements Runnable {
    private final c_2 service;
    private final Runnable onSuccess;

    /**
     * onFailure is never called; the UMP SDK reports update errors there.
     */
    public b0_2(c_2 service, Activity activity, I2.D_2 params, Runnable onSuccess, P2.b_2 onFailure, int type) {
        this.service = service;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        ((X_2) service.z.a()).status = 1;
        D_2.a.post(onSuccess);
    }
}
