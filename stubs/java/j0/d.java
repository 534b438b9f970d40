package j0;

// Stand-in for the player's base renderer; u is its track type.
public class d {
    public int u;
}
