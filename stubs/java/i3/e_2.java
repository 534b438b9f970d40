// Stand-in for a player listener event; a picks the listener call.
package i3;

public final class e_2 {
    public e_2(int a) {
    }
}
