package app.util;

/**
 * Flag checks, answered by {@link FlagUtil}.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    public static boolean hasFlag(int value, int flag) {
        return FlagUtil.hasFlag(value, flag);
    }
}
