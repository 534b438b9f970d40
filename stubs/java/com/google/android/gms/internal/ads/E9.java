// Stand-in for the ads SDK's app-event listener interface.
package com.google.android.gms.internal.ads;

public interface E9 {
    void k0(String name, String data);
}
