package app.util;

/**
 * Bit flags packed into an int.
 */
public final class FlagUtil {

    private FlagUtil() {
    }

    /**
     * True when any bit of flag is set in value.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    public static boolean isSet(int value, int flag) {
        return hasFlag(value, flag);
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int removeFlag(int value, int flag) {
        return value & ~flag;
    }

    /**
     * Sets flag in value when state is non-zero, clears it when state is 0.
     */
    public static int replaceFlag(int value, int flag, int state) {
        return state != 0 ? addFlag(value, flag) : removeFlag(value, flag);
    }
}
