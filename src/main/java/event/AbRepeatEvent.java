package event;

/**
 * Posted when A-B repeat was switched on or off.
 */
public class AbRepeatEvent {
    private final boolean repeat;

    private AbRepeatEvent(boolean repeat) {
        this.repeat = repeat;
    }

    public static AbRepeatEvent create(boolean repeat) {
        return new AbRepeatEvent(repeat);
    }

    public boolean isRepeat() {
        return repeat;
    }
}
