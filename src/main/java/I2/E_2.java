package I2;

import android.content.Context;

import com.pridatix.camera.NativeAdManager;

/**
 * NativeAdManager's companion (NativeAdManager.lock): creates the one manager of the process on
 * first use.
 */
public final class E_2 {
    public final int type;

    public E_2(int type) {
        this.type = type;
    }

    public NativeAdManager getInstance(Context context) {
        NativeAdManager manager = NativeAdManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = NativeAdManager.instance;
                if (manager == null) {
                    manager = new NativeAdManager();
                    NativeAdManager.instance = manager;
                }
            }
        }
        return manager;
    }
}
