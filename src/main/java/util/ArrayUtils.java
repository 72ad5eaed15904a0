package util;

/**
 * Null-safe array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * First index of value in array, -1 when absent or the array is null.
     */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getLength(int[] array) {
        return array == null ? 0 : array.length;
    }
}
