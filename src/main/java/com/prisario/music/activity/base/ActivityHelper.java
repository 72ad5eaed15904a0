package com.prisario.music.activity.base;

import android.app.Activity;

/**
 * Helpers on an activity's transient UI.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Closes the options and context menus the activity may have open.
     */
    public static void reset(Activity activity) {
        activity.closeOptionsMenu();
        activity.closeContextMenu();
    }
}
