package util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Unit conversions (dp and sp to pixels) and text metrics for drawing a line of text centred on
 * a given y.
 */
public abstract class DensityUtil {

    /**
     * Pixels for dp at the context's density, rounded to the nearest pixel. At density 3.0, 8 dp
     * gives 24 px and 1.5 dp gives 5 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Pixels for sp at the context's font scale, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    /**
     * The baseline that puts the paint's text vertically centred on centerY: the middle of ascent
     * and descent sits on centerY. With ascent -30 and descent 8, centerY 100 gives 111.
     */
    public static float getBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    public static float getTextBaseline(Paint paint, float centerY) {
        return getBaseline(paint, centerY);
    }

    public static float textBaseline(Paint paint, float centerY) {
        return getBaseline(paint, centerY);
    }

    /**
     * Height of one line of the paint's text, from ascent to descent, rounded up.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public static int measure(Paint paint) {
        return getTextHeight(paint);
    }
}
