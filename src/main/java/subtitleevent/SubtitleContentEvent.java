package subtitleevent;

/**
 * Carries subtitle text for the video controller to show.
 */
public class SubtitleContentEvent {
    private final String text;

    public SubtitleContentEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
