// Stand-in for the player's base renderer; u is its track type.
package j0;

public class d {
    public int u;
}
