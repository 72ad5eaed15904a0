package app.event;

/**
 * Posted when showing hidden folders was switched on or off.
 */
public class HiddenFolderEvent {
    private final boolean show;

    public HiddenFolderEvent(boolean show) {
        this.show = show;
    }
}
