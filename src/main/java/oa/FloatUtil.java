package oa;

/**
 * Float comparison with a tolerance.
 */
public abstract class FloatUtil {

    /**
     * True when a and b differ by less than 0.000001.
     */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }
}
