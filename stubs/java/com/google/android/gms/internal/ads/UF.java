package com.google.android.gms.internal.ads;

// Stand-in for an ads SDK callback type (passed to DispatchReceiver's type 8 constructor only).
public final class UF {
}
