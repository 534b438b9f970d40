package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's copy of the audio attributes (cast only).
public final class Xd {
}
