package common;

import util.DebugConfig;

/**
 * Error logging, done by {@link DebugConfig}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void logError(String tag, Throwable e) {
        DebugConfig.logError(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        DebugConfig.logError(tag, e);
    }
}
