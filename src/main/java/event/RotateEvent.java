package event;

/**
 * Posted when the media volume changed.
 */
public class RotateEvent {
    private final int volume;

    public RotateEvent(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
