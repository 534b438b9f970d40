/*
 * Runs one of two startup steps for a StartActivity, chosen by mode. Mode 0 launches the main
 * activity. Any other mode stores the object obtained through E2.c_2.b(p) in the activity's
 * defaultUserData. It then builds a task from the service, the activity, an I2.D_2, a
 * ConsentUpdateListener and a new PrefsAnimHolder, and runs that task on the service's executor.
 */
package com.pridatix.camera;

import java.util.concurrent.Executor;

public final class StartupRunnable implements Runnable {

    public final int mode;
    public final StartActivity activity;

    public StartupRunnable(StartActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                StartActivity start = activity;
                start.launchMainActivity();
                return;
            default:
                BaseActivity p = activity;
                PrefsAnimHolder userData = p.defaultUserData;
                userData.getClass();
                I2.D_2 dhost = new I2.D_2(7);
                E2.X_2 manager = (E2.X_2) ((E2.Q_2) E2.c_2.b(p).z).a();
                userData.holder = manager;
                ConsentUpdateListener listener = new ConsentUpdateListener(p);
                PrefsAnimHolder dlist = new PrefsAnimHolder(p);
                // f is set while holding manager.d, and h is assigned, both before the task is
                // queued on the executor.
                synchronized (manager.d) {
                    manager.f = true;
                }
                manager.h = dhost;
                E2.c_2 service = manager.b;
                service.getClass();
                E2.b0_2 task = new E2.b0_2(service, p, dhost, listener, dlist, 0);
                ((Executor) service.v).execute(task);
                return;
        }
    }
}
