package audio;

import app.mediasession.PlaybackSessionCallback;

/**
 * Hands the player's play state on to the media session: update for music (source type 0),
 * setPlaying for video (source type 1).
 */
public abstract class PlayStateHolder {

    public static void update(boolean playing) {
        PlaybackSessionCallback.getInstance().setPlaying(0, playing);
    }

    public static void setPlaying(boolean playing) {
        PlaybackSessionCallback.getInstance().setPlaying(1, playing);
    }
}
