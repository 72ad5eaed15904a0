package common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import util.DebugConfig;

/**
 * Opening links in other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens url in the browser or app that handles it; does nothing when none does.
     */
    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DebugConfig.logError("IntentUtils", e);
        }
    }
}
