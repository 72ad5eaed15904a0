package util;

import android.app.Activity;

/**
 * Window setup run before the content view is set.
 */
public abstract class WindowHelper {

    /**
     * Lets the content draw behind transparent system bars.
     */
    public static void setup(Activity activity) {
        StatusBarUtil.initWindow(activity);
    }
}
