package util;

import android.os.SystemClock;

/**
 * Guards against double taps: a click counts only when at least {@link #MIN_INTERVAL} ms have
 * passed since the last click that counted. Every check below is this one rule and returns true
 * when the click may go ahead.
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL = 500L;

    private static long lastClickTime;

    private ClickUtils() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isFastClick() {
        return canClick();
    }

    public static boolean isClickAllowed() {
        return canClick();
    }

    public static boolean allowClick() {
        return canClick();
    }

    public static boolean isValidClick() {
        return canClick();
    }

    public static boolean isClickValid() {
        return canClick();
    }

    public static boolean isClickable() {
        return canClick();
    }

    public static boolean isSingleClick() {
        return canClick();
    }

    public static boolean isNotFastClick() {
        return canClick();
    }
}
