package event;

/**
 * Posted when an A-B repeat mark was set, with its position and icon.
 */
public class RepeatMarkEvent {
    private final int position;
    private final int iconRes;

    private RepeatMarkEvent(int position, int iconRes) {
        this.position = position;
        this.iconRes = iconRes;
    }

    public static RepeatMarkEvent create(int position, int iconRes) {
        return new RepeatMarkEvent(position, iconRes);
    }

    public int getPosition() {
        return position;
    }

    public int getIconRes() {
        return iconRes;
    }
}
