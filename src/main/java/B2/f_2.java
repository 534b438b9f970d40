package B2;

import com.pridatix.camera.BaseActivity;
import com.pridatix.camera.PrefsAnimHolder;
import com.pridatix.camera.StartActivity;

/** The app's success listener given to the consent SDK's consent-info update. */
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
