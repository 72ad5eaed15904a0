package event;

/**
 * Posted when the fast-forward time option changed; index is the chosen row.
 */
public class FastForwardEvent {
    private final int index;

    public FastForwardEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
