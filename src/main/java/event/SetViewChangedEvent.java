package event;

/**
 * Posted when the list or grid view of a set changed.
 */
public class SetViewChangedEvent {
    private final int setId;
    private final int viewAs;

    public SetViewChangedEvent(int setId, int viewAs) {
        this.setId = setId;
        this.viewAs = viewAs;
    }

    public int getSetId() {
        return setId;
    }

    public int getViewAs() {
        return viewAs;
    }
}
