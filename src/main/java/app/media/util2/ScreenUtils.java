/*
 * Computes screen sizes in pixels and fits aspect ratios into them. getRealScreenSize calls
 * Display.getRealMetrics through reflection and falls back per dimension to ScreenUtil. Each fit
 * method calls it and returns a {width, height} float pair with one side of the screen shortened
 * to the target ratio. Status and navigation bar heights come from the platform's dimen resources.
 */
package app.media.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import util.DebugConfig;
import util.DensityUtil;
import util.ScreenUtil;

public abstract class ScreenUtils {

    /**
     * Returns the real screen width and height in pixels,
     * including system bars (unlike DisplayMetrics).
     */
    public static int[] getRealScreenSize(Activity activity) {
        // Both slots stay 0 when reflection fails, and the checks below then fill each one from
        // ScreenUtil.
        int[] size = new int[2];
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size[0] <= 0) {
            size[0] = ScreenUtil.getScreenWidth(activity);
        }
        if (size[1] <= 0) {
            size[1] = ScreenUtil.getScreenHeight(activity);
        }

        return size;
    }

    /**
     * Fits the desired aspect ratio into the screen.
     */
    public static float[] fitToAspectRatio(Activity activity, float targetRatio, float screenRatio) {
        // E.g. a 1080 x 2400 screen with target 16/9: 1.778 is at least 0.45, so height becomes
        // 1080 / 1.778 = 607.5 and width stays 1080.
        float width = getRealScreenSize(activity)[0];
        float height = getRealScreenSize(activity)[1];

        // A target wider than the screen keeps full width and shortens height; a narrower one
        // keeps full height and shortens width, so both sides stay within the screen.
        if (targetRatio >= width / height) {
            // Width limited
            height = width / targetRatio;
        } else {
            // Height limited
            width = height * targetRatio;
        }
        return new float[]{width, height};
    }

    public static float[] fitTo16By9(Activity activity, float screenRatio) {
        return fitToAspectRatio(activity, 16f / 9f, screenRatio);
    }

    public static float[] fitTo4By3(Activity activity, float screenRatio) {
        return fitToAspectRatio(activity, 4f / 3f, screenRatio);
    }

    public static float[] fitTo2By1(Activity activity, float screenRatio) {
        return fitToAspectRatio(activity, 2f / 1f, screenRatio);
    }

    public static float[] fitToSquare(Activity activity, float screenRatio) {
        // The target is screenRatio itself; e.g. passing the real screen's own ratio returns the
        // whole screen.
        return fitToAspectRatio(activity, screenRatio, screenRatio);
    }

    /**
     * Fits a content with intrinsic width/height into the screen,
     * preserving aspect ratio and never upscaling.
     *
     * @return float[]{fittedWidth, fittedHeight}
     */
    public static float[] fitToSize(Activity activity, int intrinsicWidth, int intrinsicHeight) {
        float screenWidth = getRealScreenSize(activity)[0];
        float screenHeight = getRealScreenSize(activity)[1];

        // Case 1: content fits within the screen → keep original size
        if (intrinsicWidth <= screenWidth && intrinsicHeight <= screenHeight) {
            return new float[]{intrinsicWidth, intrinsicHeight};
        }
        // A zero intrinsicHeight makes this float ratio infinite, which gives a fitted height of
        // 0.
        float targetRatio = (float) intrinsicWidth / intrinsicHeight;
        float screenRatio = screenWidth / screenHeight;

        return fitToAspectRatio(activity, targetRatio, screenRatio);
    }

    /**
     * Full real width with height width / aspectRatio, which can exceed the screen height.
     */
    public static float[] getHeightForWidthRatio(Activity activity, float aspectRatio) {
        float realWidth = getRealScreenSize(activity)[0];
        return new float[]{realWidth, realWidth / aspectRatio};
    }

    public static float[] getScreenSize(Activity activity) {
        return new float[]{getRealScreenSize(activity)[0], getRealScreenSize(activity)[1]};
    }

    /**
     * Full real height with width height * aspectRatio, which can exceed the screen width.
     */
    public static float[] getWidthForHeightRatio(Activity activity, float aspectRatio) {
        float realHeight = getRealScreenSize(activity)[1];
        return new float[]{realHeight * aspectRatio, realHeight};
    }

    /**
     * Looks up the framework's status_bar_height dimen by name; returns 0 when the identifier is
     * not found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Starts from 16 dp plus the status bar height and keeps that sum only when the
     * navigation_bar_height dimen is missing or the lookup throws; a found dimen replaces the sum
     * instead of adding to it.
     */
    public static int getNavigationBarHeight(Context act) {
        int navigation = DensityUtil.dpToPx(act, 16.0F);

        int toolBar = getStatusBarHeight(act);

        navigation = navigation + toolBar;
        try {
            int resourceId = act.getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigation = act.getResources().getDimensionPixelSize(resourceId);
            }

        } catch (Exception exp) {
            if (DebugConfig.DEBUG) exp.printStackTrace();
        }

        return navigation;
    }
}
