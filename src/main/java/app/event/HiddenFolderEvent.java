package app.event;

import event.ListRefreshEvent;

/**
 * Posted when showing hidden folders was switched on or off; the lists reload.
 */
public class HiddenFolderEvent extends ListRefreshEvent {
    private final boolean show;

    public HiddenFolderEvent(boolean show) {
        this.show = show;
    }
}
