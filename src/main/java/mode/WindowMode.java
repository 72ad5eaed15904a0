package mode;

/**
 * Whether the app's screen shares the display with another app (multi-window); the floating
 * video window keeps itself inside the screen then.
 */
public final class WindowMode {
    public static volatile boolean inMultiWindow;

    private WindowMode() {
    }
}
