package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's app-event listener interface.
public interface E9 {
    void k0(String name, String data);
}
