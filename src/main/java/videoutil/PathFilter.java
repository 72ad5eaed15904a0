package videoutil;

import android.text.TextUtils;

/**
 * Tells paths that name no media: the player's current item has none while its queue is empty.
 */
public final class PathFilter {

    private PathFilter() {
    }

    public static boolean matches(String path) {
        return TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim());
    }
}
