// Stand-in for a player internal: its analytics collector and renderer slots.
package j0;

public final class H_2 {
    public k0.c_2 P_2;
    public Slot[] t;

    public static final class Slot {
        public Object e;
    }
}
