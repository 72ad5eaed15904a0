package display;

import app.player.VideoDisplay;

/**
 * Posted when the player gets a new display; receivers switch their controllers by its type.
 */
public class MediaDisplayEvent {
    private final VideoDisplay display;

    private MediaDisplayEvent(VideoDisplay display) {
        this.display = display;
    }

    public static MediaDisplayEvent create(VideoDisplay display) {
        return new MediaDisplayEvent(display);
    }

    public VideoDisplay getDisplay() {
        return display;
    }
}
