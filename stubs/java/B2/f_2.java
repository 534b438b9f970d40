// Stand-in for the consent (UMP) SDK's success listener of StartupRunnable's consent update (not
// served): a consent form would be loaded and shown first if one were required, which the
// stand-in never answers, then the start goes on to StartActivity.loadAd().
package B2;

import com.pridatix.camera.BaseActivity;
import com.pridatix.camera.PrefsAnimHolder;
import com.pridatix.camera.StartActivity;

public final class f_2 implements Runnable {
    private final BaseActivity activity;

    public f_2(PrefsAnimHolder userData, BaseActivity activity, BaseActivity host, int type, boolean shown) {
        this.activity = host;
    }

    @Override
    public void run() {
        ((StartActivity) activity).loadAd();
    }
}
