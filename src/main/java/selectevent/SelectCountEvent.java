package selectevent;

/**
 * Posted after the shared selection changed, with the number of selected items.
 */
public class SelectCountEvent {
    private final int count;

    public SelectCountEvent(int count) {
        this.count = count;
    }
}
