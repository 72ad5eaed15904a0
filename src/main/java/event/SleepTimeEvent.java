package event;

/**
 * Posted when the sleep timer was set; customTime marks a time picked in the custom dialog.
 */
public class SleepTimeEvent {
    private final boolean customTime;

    public SleepTimeEvent(boolean customTime) {
        this.customTime = customTime;
    }

    public boolean isCustomTime() {
        return customTime;
    }
}
