package util;

import android.app.Activity;

/**
 * Window setup run before the content view is set.
 */
public abstract class WindowUtil {

    /**
     * Lets the content draw behind transparent system bars.
     */
    public static void prepareWindow(Activity activity) {
        StatusBarUtil.initWindow(activity);
    }
}
