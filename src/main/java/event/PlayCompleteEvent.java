package event;

import app.player.CompleteInfo;

/**
 * Posted when playback ended, with how the item finished.
 */
public class PlayCompleteEvent {
    private final boolean playing;
    private final CompleteInfo result;

    public PlayCompleteEvent(boolean playing, CompleteInfo result) {
        this.playing = playing;
        this.result = result;
    }

    public boolean isPlaying() {
        return playing;
    }

    public CompleteInfo getResult() {
        return result;
    }
}
