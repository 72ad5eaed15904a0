package queueevent;

/**
 * Posted when the play queue was reordered.
 */
public class QueueChangedEvent {
    private final int type;

    public QueueChangedEvent(int type) {
        this.type = type;
    }
}
