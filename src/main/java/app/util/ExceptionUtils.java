package app.util;

/**
 * Exception text, answered by {@link ExceptionUtil}.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    public static String getStackTrace(Throwable e) {
        return ExceptionUtil.getStackTrace(e);
    }
}
