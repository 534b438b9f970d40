// Stand-in for the player's routed audio device wrapper that R8 moved into this package (cast only).
package androidx.fragment.app;

public final class D_2 {
}
