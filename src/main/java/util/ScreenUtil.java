package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.media.util2.ScreenUtils;

/**
 * Screen sizes in pixels, device shape checks and system bar sizes.
 * <p>
 * "Screen" sizes are the app's display area from the resources' display metrics, in the current
 * orientation. "Real" sizes are the whole display, system bars included.
 */
public abstract class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width times ratio, truncated. 1080 px at 0.9 gives 972.
     */
    public static int getScreenWidth(Context context, float ratio) {
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getPercentWidth(Context context, float ratio) {
        return getScreenWidth(context, ratio);
    }

    /**
     * The real display height when real is true, otherwise the app's display height.
     */
    public static int getScreenHeight(Context context, boolean real) {
        return real ? getRealSize(context).y : getScreenHeight(context);
    }

    public static int getRealScreenHeight(Context context, boolean real) {
        return getScreenHeight(context, real);
    }

    public static int getRealScreenHeight(Context context) {
        return getScreenHeight(context, true);
    }

    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getDisplayWidth(Context context) {
        return getRealScreenWidth(context);
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Width and height, of the real display or of the app's area, in pixels or, with inDp, in dp
     * (truncated). 1080 x 2400 px at density 2.625 is 411 x 914 dp.
     */
    public static int[] getScreenSize(Context context, boolean real, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = real ? getRealScreenWidth(context) : metrics.widthPixels;
        int height = real ? getRealScreenHeight(context) : metrics.heightPixels;
        if (inDp) {
            width = (int) (width / metrics.density);
            height = (int) (height / metrics.density);
        }
        return new int[]{width, height};
    }

    /**
     * The shorter of the screen's width and height, whatever the orientation.
     */
    public static int getShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenSize(Context context) {
        return getShortSide(context);
    }

    public static int getImageSize(Context context) {
        return getShortSide(context);
    }

    /**
     * The screen width for the given orientation times ratio: the longer side in landscape, the
     * shorter side in portrait. 1080 x 2400 at 0.9 gives 2160 in landscape and 972 in portrait.
     */
    public static int getOrientedScreenWidth(Context context, boolean landscape, float ratio) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return (int) ((landscape ? Math.max(width, height) : Math.min(width, height)) * ratio);
    }

    /**
     * The screen width of the given configuration times ratio, in pixels.
     */
    public static int getPercentWidthFor(Context context, Configuration configuration, float ratio) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (configuration.screenWidthDp * density * ratio);
    }

    /**
     * The screen height of the given configuration times ratio, in pixels.
     */
    public static int getRatioHeight(Context context, Configuration configuration, float ratio) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (configuration.screenHeightDp * density * ratio);
    }

    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /**
     * The screen height less the status bar.
     */
    public static int getContentHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A tablet has a smallest screen width of at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    /**
     * Wide layouts (tablets, or any screen in landscape) show more grid columns.
     */
    public static boolean isWideLayout(Context context) {
        return isLargeScreen(context) || isLandscape(context);
    }

    public static boolean isWideScreen(Context context) {
        return isWideLayout(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtils.getNavigationBarHeight(context);
    }

    /**
     * True when the real display is larger than the app's area, which the navigation bar takes.
     */
    public static boolean hasNavigationBar(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point real = getRealSize(context);
        return real.x > metrics.widthPixels || real.y > metrics.heightPixels;
    }

    /**
     * Side margin that keeps content clear of a notch in landscape, taken as the status bar
     * height; 0 in portrait.
     */
    public static int getHorizontalInset(Context context) {
        return isLandscape(context) ? getStatusBarHeight(context) : 0;
    }
}
