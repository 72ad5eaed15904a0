/*
 * Pairs a selection-mode flag with the download tab it applies to, so a listener can ignore events
 * meant for another tab; built only through create.
 */
package event;

/**
 * Posted when a download tab enters or leaves selection mode.
 */
public class SelectionEvent {
    private final boolean selectionMode;
    /**
     * An index chosen by the poster; nothing here checks its range.
     */
    private final int tab;

    private SelectionEvent(boolean selectionMode, int tab) {
        this.selectionMode = selectionMode;
        this.tab = tab;
    }

    public static SelectionEvent create(boolean selectionMode, int tab) {
        return new SelectionEvent(selectionMode, tab);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public int getTab() {
        return tab;
    }
}
