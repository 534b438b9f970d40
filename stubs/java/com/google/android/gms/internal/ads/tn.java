// Stand-in for the ads SDK task that a type 6 broadcast runs for its Rn.
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.core.DispatchReceiver;

public final class tn implements Runnable {
    public final DispatchReceiver receiver;

    public tn(DispatchReceiver receiver, int mode, Context context) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ((Rn) receiver.target).handled++;
    }
}
