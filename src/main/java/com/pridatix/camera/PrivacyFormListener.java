/*
 * Logs the consent SDK's two error fields as a warning under the ConsentUsm tag, and does nothing
 * more.
 */
package com.pridatix.camera;

import android.util.Log;

/**
 * Told how a privacy options request ended: logs the consent SDK's code and message.
 */
public final class PrivacyFormListener implements P2.b_2 {
    @Override
    public final void f(A1.b_2 error) {
        Log.w("ConsentUsm", "privacy options: " + error.a + " " + error.b);
    }
}
