// Stand-in for the ads SDK's screen-lock state.
package broadcast;

public final class ScreenState {
    public boolean unlocked;
}
