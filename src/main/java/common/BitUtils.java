package common;

import app.util.FlagUtil;

/**
 * Bit checks, answered by {@link FlagUtil}.
 */
public final class BitUtils {

    private BitUtils() {
    }

    public static boolean hasBit(int value, int bit) {
        return FlagUtil.hasFlag(value, bit);
    }
}
