package com.google.android.gms.internal.ads;

import android.os.Bundle;

// Stand-in for an ads SDK listener interface.
public interface D9 {
    void C(Bundle bundle, String str);
}
