/*
 * Immutable carrier of one playback position in milliseconds, built through create and read back
 * through getProgress.
 */
package playerevent;

/**
 * Posted with the playback position in milliseconds.
 */
public class MusicProgressEvent {
    private final int progress;

    private MusicProgressEvent(int progress) {
        this.progress = progress;
    }

    public static MusicProgressEvent create(int progress) {
        return new MusicProgressEvent(progress);
    }

    public int getProgress() {
        return progress;
    }
}
