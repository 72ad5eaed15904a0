package events;

/**
 * Posted when a lyric could not be loaded.
 */
public class LyricEvent {
    private final int type;

    public LyricEvent(int type) {
        this.type = type;
    }
}
