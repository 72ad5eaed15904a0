/*
 * Sets up an activity window's system bars: applyTranslucent lets content extend behind
 * transparent status and navigation bars, apply and the bar setters choose bar colours and icon
 * brightness, and applyStatusBarHeight sizes a top spacer view so content clears the status bar.
 * The translucent step has to come before colours are set, because it resets both bars to
 * transparent. Many public methods are aliases that forward unchanged to these.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Window setup for drawing behind transparent system bars, bar colours and icon brightness, and
 * sizing of the status bar spacer views that layouts put at their top.
 * <p>
 * A "light" bar has dark icons, for light bar colours.
 */
public abstract class StatusBarUtil {

    /**
     * Sets the spacer view's height to the status bar height.
     */
    public static void applyStatusBarHeight(View view) {
        // The view must already have layout params, as it does after inflation inside a parent;
        // only the height is replaced, and setLayoutParams makes the view lay out again with it.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    /**
     * This and the following one-argument methods all forward to applyStatusBarHeight unchanged.
     */
    public static void setStatusBarHeight(View view) {
        applyStatusBarHeight(view);
    }

    public static void fitStatusBarHeight(View view) {
        applyStatusBarHeight(view);
    }

    public static void fitStatusBarSpace(View view) {
        applyStatusBarHeight(view);
    }

    public static void fitStatusBar(View view) {
        applyStatusBarHeight(view);
    }

    public static void adjustStatusBarSpace(View view) {
        applyStatusBarHeight(view);
    }

    public static void fit(View view) {
        applyStatusBarHeight(view);
    }

    public static void applyStatusBarSpace(View view) {
        applyStatusBarHeight(view);
    }

    public static void applyStatusBarPadding(View view) {
        applyStatusBarHeight(view);
    }

    public static void setStatusBarSpace(View view) {
        applyStatusBarHeight(view);
    }

    public static void setStatusSpace(View view) {
        applyStatusBarHeight(view);
    }

    /**
     * Lets the window's content draw behind the status and navigation bars, both made
     * transparent.
     */
    public static void applyTranslucent(Window window) {
        // The translucent flags are cleared so the bar colours set by this class take effect;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar backgrounds itself,
        // using those colours.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With decor fitting turned off, content is laid out under the bars, so layouts need their
        // top spacer sized by applyStatusBarHeight.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void initWindow(Activity activity) {
        applyTranslucent(activity.getWindow());
    }

    public static void setTransparentStatusBar(Activity activity) {
        initWindow(activity);
    }

    /**
     * Bar colours and icon brightness for both bars; with translucent the window is first set to
     * draw behind them.
     */
    public static void apply(Window window, boolean lightStatusBar, int statusBarColor, boolean translucent,
                             boolean lightNavigationBar, int navigationBarColor) {
        // This runs before the colours below because applyTranslucent sets both bars to
        // transparent; the colours given here then replace that.
        if (translucent) {
            applyTranslucent(window);
        }
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // Icon brightness goes through the insets controller of the decor view; true for a light
        // bar gives dark icons.
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
    }

    public static void setSystemBars(Activity activity, boolean lightStatusBar, int statusBarColor,
                                     boolean lightNavigationBar, int navigationBarColor) {
        // Passes false for translucent, so the window layout is left as it is; call initWindow
        // first when content must draw behind the bars.
        apply(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    public static void setStatusBar(Activity activity, boolean lightStatusBar, int statusBarColor,
                                    boolean lightNavigationBar, int navigationBarColor) {
        setSystemBars(activity, lightStatusBar, statusBarColor, lightNavigationBar, navigationBarColor);
    }

    /**
     * Changes only the status bar, leaving the navigation bar and the window's layout flags
     * untouched.
     */
    public static void setStatusBar(Activity activity, boolean lightStatusBar, int statusBarColor) {
        activity.getWindow().setStatusBarColor(statusBarColor);
        setLightStatusBar(activity, lightStatusBar);
    }

    public static void setNavigationBar(Activity activity, int navigationBarColor, boolean lightNavigationBar) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(navigationBarColor);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(lightNavigationBar);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /**
     * dark is passed straight through as light, since a light status bar is the one drawn with
     * dark icons.
     */
    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }
}
