package effect;

/**
 * Whether the visual effects are live: they draw the playing audio, which needs the record
 * permission.
 */
public final class LoadingState {
    private static volatile boolean showing;

    private LoadingState() {
    }

    public static void setShowing(boolean show) {
        showing = show;
    }
}
