package playerevent;

/**
 * Posted when playback starts or stops. Pending marks the video player's states, which the music
 * controls leave alone.
 */
public class MusicStateEvent {
    private final boolean playing;
    private final boolean pending;

    private MusicStateEvent(boolean playing, boolean pending) {
        this.playing = playing;
        this.pending = pending;
    }

    public static MusicStateEvent create(boolean playing) {
        return new MusicStateEvent(playing, false);
    }

    public static MusicStateEvent create(boolean playing, boolean pending) {
        return new MusicStateEvent(playing, pending);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPending() {
        return pending;
    }
}
