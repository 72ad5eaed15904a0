/*
 * Maps a numeric permission code to a PermissionState holding a status and flags, and opens the
 * matching request or settings screen. Codes 4, 16 and 32 have their own checks; the status is 0
 * where the check passes and 1 or 2 where it does not, and any other code gets 2. request uses the
 * notification runtime dialog on Android 13 and up and otherwise goes through openSettings, which
 * picks the most specific settings screen the release offers.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import media.player.hd.video.player.R;
import permission.PermissionState;
import permission.PermissionUtils;
import util.AppSettings;
import util.ToastUtil;

/**
 * Checks the special permissions of PermissionState and opens the system screens that grant them.
 */
public class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public PermissionState checkState(Context context, int permission) {
        switch (permission) {
            case 4:
                // From Android 10 an activity may start from the background (the screen turning
                // on) only with the overlay permission.
                if (!AppSettings.isLockScreenRestricted()) {
                    // Without the lock-screen restriction the overlay is not needed, so the state
                    // passes with no flags.
                    return new PermissionState(permission, 0, 0);
                }
                return new PermissionState(permission, PermissionUtils.hasOverlayPermission(context) ? 0 : 1,
                        PermissionState.FLAG_OVERLAY);
            case 16:
                // Pinning shortcuts is not asked of the user: an unsupported launcher gives status
                // 2, the same as an unknown code, and no flag.
                return new PermissionState(permission, ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? 0 : 2, 0);
            case 32:
                // The runtime flag is set only from Android 13 (API 33), where posting
                // notifications became a runtime permission; below that the status alone tells
                // whether notifications are enabled.
                return new PermissionState(permission, NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionState.FLAG_RUNTIME : 0);
            default:
                return new PermissionState(permission, 2, 0);
        }
    }

    /**
     * Asks for the permission: the runtime request where there is one, else its settings screen.
     */
    public void request(Activity activity, PermissionState state) {
        if (state.getPermission() == 32 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request code is the permission code itself, so the result that comes back with
            // 32 can be matched to this permission.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 32);
        } else {
            openSettings(activity, state);
        }
    }

    public void openSettings(Activity activity, PermissionState state) {
        Intent intent;
        // Per-app notification settings exist from Android 8 and the overlay screen from Android
        // 6; other codes, and older releases, fall back to the app's details page.
        if (state.getPermission() == 32 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (state.getPermission() == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        // When no activity handles the intent, the exception is caught and a toast shown instead
        // of the call failing.
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtil.show(activity, R.string.open_permission_failed);
        }
    }
}
