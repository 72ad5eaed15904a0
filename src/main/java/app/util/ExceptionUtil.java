package app.util;

import android.util.Log;

/**
 * Text of an exception for log lines.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * The full stack trace, causes included.
     */
    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * The exception's message, or its class name when it has none.
     */
    public static String getMessage(Throwable e) {
        if (e == null) {
            return "";
        }
        String message = e.getMessage();
        return message != null ? message : e.getClass().getName();
    }
}
