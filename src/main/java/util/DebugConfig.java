package util;

import android.util.Log;

/**
 * Debug switch and debug-only logging. Every flag name below is the same switch; release builds
 * leave it off, so the log calls print nothing.
 */
public final class DebugConfig {

    public static final boolean DEBUG = false;
    public static final boolean ENABLED = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean debugEnabled = DEBUG;

    /**
     * Test switch for the downloader (slow, resumable test server); off outside testing.
     */
    public static final boolean TEST_MODE = false;

    private static final String DEFAULT_TAG = "DebugConfig";

    private DebugConfig() {
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void d(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void printError(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void printException(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        logError(tag, e);
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, Throwable e) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
