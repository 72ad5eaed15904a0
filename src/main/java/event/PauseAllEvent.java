package event;

/**
 * Asks the download list to pause or resume all tasks.
 */
public class PauseAllEvent {
    private final boolean pauseAll;

    private PauseAllEvent(boolean pauseAll) {
        this.pauseAll = pauseAll;
    }

    public static PauseAllEvent create(boolean pauseAll) {
        return new PauseAllEvent(pauseAll);
    }

    public boolean isPauseAll() {
        return pauseAll;
    }
}
