package util;

/**
 * Null-safe equality, answered by {@link IntParser}.
 */
public final class CompareUtil {

    private CompareUtil() {
    }

    public static boolean isEqual(Object a, Object b) {
        return IntParser.isEqual(a, b);
    }
}
