package l0;

// Stand-in for a player wrapper; b is the player.
public final class e_2 {
    public j0.y_2 b;
}
