// Stand-in for the ads SDK's copy of the audio attributes (cast only).
package com.google.android.gms.internal.ads;

public final class Xd {
}
