package app.player;

/**
 * The music engine behind BassPlayer. VideoOutput is the listener that the engine (ExoPlayerCore)
 * reports to; AudioController is the one that BassPlayer.setEventListener hands on.
 */
public interface PlayerEngine {

    interface VideoOutput extends ExoPlayerCore.VideoOutput {
    }
}
