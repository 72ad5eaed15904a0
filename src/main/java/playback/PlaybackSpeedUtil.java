package playback;

/**
 * Event: the long-press playback speed was changed.
 */
public class PlaybackSpeedUtil {
    private final float speed;

    private PlaybackSpeedUtil(float speed) {
        this.speed = speed;
    }

    public static PlaybackSpeedUtil toEvent(float speed) {
        return new PlaybackSpeedUtil(speed);
    }
}
