package event;

/**
 * Posted when playback was asked to start or stop.
 */
public class PlayRequestEvent {
    private final boolean playing;

    public PlayRequestEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
