package player;

import playback.PlaybackRate;

// Stand-in for the player's media clock interface: a position that advances at a playback rate.
public interface PositionSource {
    void setRate(PlaybackRate rate);

    PlaybackRate getRate();

    long getValue();
}
