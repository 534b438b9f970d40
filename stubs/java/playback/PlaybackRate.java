package playback;

// Stand-in for the player's playback parameters: speed, and scale in microseconds of media per
// millisecond of real time.
public final class PlaybackRate {
    public static final PlaybackRate DEFAULT = new PlaybackRate(1f);
    public final float speed;
    public final int scale;

    public PlaybackRate(float speed) {
        this.speed = speed;
        this.scale = Math.round(speed * 1000f);
    }
}
