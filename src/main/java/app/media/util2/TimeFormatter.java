package app.media.util2;

import java.util.Locale;

import app.media.util.FileSizeFormat;
import util.AppHolder;

/**
 * Text for play times and file sizes. Times are milliseconds shown as "mm:ss", or "h:mm:ss" from
 * one hour on; negative times show as "00:00". Sizes are bytes shown by the platform formatter,
 * such as "1.50 MB".
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds / 60L % 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(long millis) {
        return formatTime(millis);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static String formatSeconds(long millis) {
        return formatTime(millis);
    }

    public static String formatPlayCount(long millis) {
        return formatTime(millis);
    }

    public static String formatSize(long bytes) {
        return FileSizeFormat.formatSize(AppHolder.getInstance().getContext(), bytes);
    }

    public static String formatTotalSize(long bytes) {
        return formatSize(bytes);
    }

    public static String durationToSize(long bytes) {
        return formatSize(bytes);
    }

    public static String formatMillis(long bytes) {
        return formatSize(bytes);
    }

    public static String formatDate(long bytes) {
        return formatSize(bytes);
    }
}
