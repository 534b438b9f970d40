/*
 * Handles the main screen's popup menu. About opens the about dialog and logs an event. Privacy
 * policy opens the URL from resources through an ACTION_VIEW intent and logs an event. Privacy
 * options runs a consent check that reports its outcome to a PrivacyFormListener through codes
 * posted on a handler. Any other item is consumed with no action.
 */
package com.pridatix.camera;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.concurrent.Executor;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z;
        MainActivity mainActivity = this.activity;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.about) {
            new AppDialog(0).show(mainActivity.getFragmentManager(), "dlgAbout");
            mainActivity.logEvent("button", "about");
            return true;
        }
        if (itemId == R.id.privacy_options) {
            MediaUtils.checkMainThread();
            PrivacyFormListener listener = new PrivacyFormListener();
            E2.l_2 formManager = (E2.l_2) ((E2.Q_2) E2.c_2.b(mainActivity).x).a();
            E2.D_2.a();
            E2.X_2 consentInfo = (E2.X_2) ((E2.Q_2) E2.c_2.b(mainActivity).z).a();
            // With no consent info, the listener gets code 0 and nothing else happens.
            if (consentInfo == null) {
                E2.D_2.a.post(new E2.k_2(listener, 0));
            } else {
                // A form is considered only when consentInfo.c.c holds a value or b() returns 2. A
                // b() of 2 gets code 2 instead of a form, a missing form gets code 3, and
                // otherwise the form is shown and a follow-up task is queued on formManager.b.
                if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                    int b = consentInfo.b();
                    if (b == 2) {
                        E2.D_2.a.post(new E2.k_2(listener, 2));
                    } else {
                        E2.j_2 form = (E2.j_2) formManager.d.get();
                        if (form == null) {
                            E2.D_2.a.post(new E2.k_2(listener, 3));
                        } else {
                            form.a(mainActivity, listener);
                            formManager.b.execute(new B2.d(4, formManager));
                        }
                    }
                } else {
                    // On this path the listener gets code 1 at once, and a retry request may still
                    // be sent.
                    E2.D_2.a.post(new E2.k_2(listener, 1));
                    if (consentInfo.c()) {
                        // The g flag is read and set under the e lock, so only one retry starts:
                        // the first caller sets it and submits the request to the client's
                        // executor, and later callers fall through to the warning.
                        synchronized (consentInfo.e) {
                            z = consentInfo.g;
                        }
                        if (!z) {
                            synchronized (consentInfo.e) {
                                consentInfo.g = true;
                            }
                            E2.c_2 client = consentInfo.b;
                            I2.D_2 requestParams = consentInfo.h;
                            ((Executor) client.v).execute(new E2.b0_2(client, mainActivity, requestParams, new n3.c_2(10, consentInfo), new M1.f_2(12, consentInfo), 0));
                            return true;
                        }
                    }
                    // Reached when c() is false or a retry is already running; both values are
                    // logged.
                    boolean zC = consentInfo.c();
                    synchronized (consentInfo.e) {
                        z = consentInfo.g;
                    }
                    Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + zC + ", retryRequestIsInProgress=" + z);
                }
            }
            return true;
        }
        // Unknown items still return true, marking the click as handled.
        if (itemId != R.id.privacy_policy) {
            return true;
        }
        String string = mainActivity.getResources().getString(R.string.privacy_policy_url);
        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string)));
        mainActivity.logEvent("button", "privacy");
        return true;
    }
}
