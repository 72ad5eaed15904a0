package event;

/**
 * Select-all state of a download tab. fromUser is set when the user toggled it.
 */
public class AllSelectEvent {
    private final boolean allSelected;
    private final int tab;
    private final boolean fromUser;

    private AllSelectEvent(boolean allSelected, int tab, boolean fromUser) {
        this.allSelected = allSelected;
        this.tab = tab;
        this.fromUser = fromUser;
    }

    public static AllSelectEvent create(boolean allSelected, int tab, boolean fromUser) {
        return new AllSelectEvent(allSelected, tab, fromUser);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public int getTab() {
        return tab;
    }

    public boolean isFromUser() {
        return fromUser;
    }
}
