package util;

import android.text.TextUtils;

import java.util.Objects;

/**
 * Null-safe text helpers: number parsing with a fallback, empty and blank checks, and equality.
 */
public final class IntParser {

    /**
     * Longest name {@link #shorten(String)} keeps whole.
     */
    private static final int SHORT_LENGTH = 10;

    private IntParser() {
    }

    /**
     * The trimmed text as an int, or defaultValue when it is null or not a number.
     */
    public static int parseIntOr(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        return parseIntOr(text, defaultValue);
    }

    public static int parseOrDefault(String text, int defaultValue) {
        return parseIntOr(text, defaultValue);
    }

    /**
     * The trimmed text as a float, or defaultValue when it is null or not a number.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Length of the text, 0 for null.
     */
    public static int parse(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Null, empty, or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isInvalid(String text) {
        return isBlank(text);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSameItem(Object a, Object b) {
        return isEqual(a, b);
    }

    /**
     * Names longer than ten characters are cut to ten followed by "...".
     */
    public static String shorten(String name) {
        if (name == null || name.length() <= SHORT_LENGTH) {
            return name;
        }
        return name.substring(0, SHORT_LENGTH) + "...";
    }
}
