// Stand-in for the Mobile Ads SDK's client log (not served).
package a2;

import android.os.RemoteException;
import android.util.Log;

public final class k_2 {
    public static void f(String message, RemoteException e) {
        Log.e("Ads", message, e);
    }

    public static void i(String message, RemoteException e) {
        Log.w("Ads", message, e);
    }
}
