// Stand-in for a player wrapper; b is the player.
package l0;

public final class e_2 {
    public j0.y_2 b;
}
