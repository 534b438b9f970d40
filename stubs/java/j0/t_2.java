package j0;

// Stand-in for a player event with two values.
public final class t_2 {
    public final int a;
    public final int b;

    public t_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
