/*
 * Wraps the new play mode in an immutable event that can only be built through create.
 */
package playerevent;

import app.playmode.PlayMode;

/**
 * Posted when the play mode changed.
 */
public class ModeChangeEvent {
    private final PlayMode mode;

    private ModeChangeEvent(PlayMode mode) {
        this.mode = mode;
    }

    public static ModeChangeEvent create(PlayMode mode) {
        return new ModeChangeEvent(mode);
    }
}
