package lrc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import util.DensityUtil;

/**
 * Colour bars of the desk lyric: a bar shows its colours as one left-to-right gradient, and a
 * position on it (0..1) picks the colour under that point.
 */
public class ColorUtils {

    /**
     * The whole bar is the gradient, whatever the progress, so the thumb marks the picked colour.
     */
    public static Drawable createProgressDrawable(Context context, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(DensityUtil.dp2px(context, 4.0f));
        return drawable;
    }

    /**
     * The colours are evenly spaced stops; between two stops each channel is blended linearly.
     * For example, with stops white and black, 0.5 gives 0xFF7F7F7F. A fraction outside 0..1 is
     * clamped.
     */
    public static int getColorAt(int[] colors, float fraction) {
        if (colors.length == 1) {
            return colors[0];
        }
        float position = Math.max(0.0f, Math.min(1.0f, fraction)) * (colors.length - 1);
        int index = Math.min((int) position, colors.length - 2);
        float t = position - index;
        int from = colors[index];
        int to = colors[index + 1];
        return Color.argb(
                blend(Color.alpha(from), Color.alpha(to), t),
                blend(Color.red(from), Color.red(to), t),
                blend(Color.green(from), Color.green(to), t),
                blend(Color.blue(from), Color.blue(to), t));
    }

    private static int blend(int from, int to, float t) {
        return (int) (from + (to - from) * t);
    }
}
