package app.media.util2;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Labels for day keys written as "yyyy-MM-dd". The play history builds these keys with SQLite's
 * 'unixepoch', which gives UTC days, so today and yesterday are taken in UTC as well.
 */
public abstract class DayLabelHelper {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat createKeyFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private static Date parse(String day) {
        if (day == null) {
            return null;
        }
        try {
            return createKeyFormat().parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(String day) {
        return createKeyFormat().format(new Date()).equals(day);
    }

    public static boolean isYesterday(String day) {
        return createKeyFormat().format(new Date(System.currentTimeMillis() - DAY_MILLIS)).equals(day);
    }

    /**
     * True when the key is a valid day.
     */
    public static boolean canFormat(Context context, String day) {
        return parse(day) != null;
    }

    /**
     * The day in the device's medium date format, for example "Mar 5, 2024".
     */
    public static String format(Context context, String day) {
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(parse(day));
    }
}
