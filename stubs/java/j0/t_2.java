// Stand-in for a player event with two values.
package j0;

public final class t_2 {
    public t_2(int a, int b) {
    }
}
