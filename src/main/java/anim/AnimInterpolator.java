package anim;

/**
 * Linear interpolation between two values and its inverse.
 */
public abstract class AnimInterpolator {

    /**
     * The value at fraction of the way from start to end; 0 gives start, 1 gives end.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * The fraction at which value lies between start and end; start gives 0, end gives 1.
     */
    public static float inverseLerp(float start, float end, float value) {
        return (value - start) / (end - start);
    }

    public static float getFraction(float start, float end, float value) {
        return inverseLerp(start, end, value);
    }

    public static float getValue(float start, float end, float fraction) {
        return lerp(start, end, fraction);
    }

    public static float interpolate(float start, float end, float fraction) {
        return lerp(start, end, fraction);
    }

    public static int interpolate(int start, int end, float fraction) {
        return Math.round(lerp(start, end, fraction));
    }
}
