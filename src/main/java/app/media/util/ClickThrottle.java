package app.media.util;

/**
 * Rejects a click that comes within 1000 ms of the last recorded click.
 */
public abstract class ClickThrottle {
    private static long lastClickTime;

    /**
     * Every call records its own time, rejected ones included. Taps repeated less than 1000 ms
     * apart therefore keep being rejected until a gap of at least 1000 ms occurs.
     */
    public static boolean allowClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Zero means no click has been recorded yet, so the first click always passes.
        if (lastClickTime == 0) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        long elapsed = currentTimeMillis - lastClickTime;
        if (elapsed >= 1000) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
