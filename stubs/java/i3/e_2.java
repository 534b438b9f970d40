package i3;

// Stand-in for a player listener event; a picks the listener call.
public final class e_2 {
    public final int a;

    public e_2(int a) {
        this.a = a;
    }
}
