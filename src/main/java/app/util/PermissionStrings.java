/*
 * Keeps the string resource ids that the permission dialogs use for their title, messages and
 * button.
 */
package app.util;

import media.player.hd.video.player.R;

/**
 * Texts of the permission dialogs, as string resource ids.
 */
public final class PermissionStrings {

    /**
     * These fields are not final, so other code can assign different ids before a dialog is built.
     */
    public static int dialogTitle = R.string.permission_title;
    public static int defaultMessage = R.string.permission_default_message;
    public static int rationaleMessage = R.string.permission_rationale_message;
    public static int rationalePositiveText = R.string.permission_open;

    private PermissionStrings() {
    }
}
