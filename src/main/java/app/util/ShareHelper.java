/*
 * Forwards the share request unchanged to AppUtils.shareApp; the private constructor stops
 * instances.
 */
package app.util;

import android.app.Activity;

import app.media.util.AppUtils;

/**
 * Sharing, done by {@link AppUtils}.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareApp(Activity activity) {
        AppUtils.shareApp(activity);
    }
}
