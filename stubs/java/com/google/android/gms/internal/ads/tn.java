package com.google.android.gms.internal.ads;

import android.content.Context;

import app.core.DispatchReceiver;

// Stand-in for the ads SDK task that a type 6 broadcast runs for its Rn.
public final class tn implements Runnable {
    public final DispatchReceiver receiver;
    public final int mode;
    public final Context context;

    public tn(DispatchReceiver receiver, int mode, Context context) {
        this.receiver = receiver;
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        ((Rn) receiver.target).handled++;
    }
}
