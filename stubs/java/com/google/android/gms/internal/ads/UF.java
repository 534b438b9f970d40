// Stand-in for an ads SDK callback type (passed to DispatchReceiver's type 8 constructor only).
package com.google.android.gms.internal.ads;

public final class UF {
}
