package event;

/**
 * Carries the timed subtitle text from the player.
 */
public class SubtitleTextEvent {
    private final String text;

    public SubtitleTextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
