package util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.media.util2.TimeFormatter;

/**
 * Dates by pattern, play times, and debug timing of work sections. Date formats are cached per
 * pattern; {@link #refresh()} drops them so a changed locale or time zone applies.
 */
public final class DateUtil {

    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();
    private static final ThreadLocal<Long> TIMING_START = new ThreadLocal<>();

    private DateUtil() {
    }

    /**
     * The time in milliseconds as a date in the given SimpleDateFormat pattern.
     */
    public static String format(long time, String pattern) {
        synchronized (FORMATS) {
            SimpleDateFormat format = FORMATS.get(pattern);
            if (format == null) {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
                FORMATS.put(pattern, format);
            }
            return format.format(new Date(time));
        }
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * A play time in milliseconds, as {@link TimeFormatter#formatTime(long)} shows it.
     */
    public static String format(long millis) {
        return TimeFormatter.formatTime(millis);
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    public static void refresh() {
        synchronized (FORMATS) {
            FORMATS.clear();
        }
    }

    /**
     * Marks the start of a timed section on this thread.
     */
    public static void startTiming() {
        TIMING_START.set(System.currentTimeMillis());
    }

    /**
     * Logs the time since {@link #startTiming()} on this thread, in debug builds.
     */
    public static void endTiming(String tag) {
        Long start = TIMING_START.get();
        TIMING_START.remove();
        if (DebugConfig.DEBUG && start != null) {
            Log.d(tag, "took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
