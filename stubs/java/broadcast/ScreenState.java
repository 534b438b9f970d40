package broadcast;

// Stand-in for the ads SDK's screen-lock state.
public final class ScreenState {
    public boolean unlocked;
}
