package selectevent;

/**
 * Posted when a list changed the shared selection; the id names that list's set.
 */
public class SelectionChangedEvent {
    private final int id;

    public SelectionChangedEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
