/*
 * Checks and requests the image and video read permissions of Android 13 and later, selected by
 * access flags. getMediaPermissions maps the flags to permission names. hasPartialMediaAccess
 * detects the Android 14 state in which only user-selected media is granted.
 * requestMediaPermissions either shows the system prompt or, when no permission wants a rationale,
 * sends the user to the app's settings screen.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.DebugConfig;
import app.util.FlagUtil;

public abstract class VisualMediaPermissions {
    public static boolean hasPartialMediaAccess(Context context, int access) {
        // Partial access needs Android 14; all-files access counts as full access, so both cases
        // return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        if (Environment.isExternalStorageManager()) {
            return false;
        }
        String[] permissions = getMediaPermissions(access);
        if (permissions == null) {
            return false;
        }
        // Partial means the full permissions are not all granted while
        // READ_MEDIA_VISUAL_USER_SELECTED is granted.
        return !hasAllPermissions(context, permissions) && hasAllPermissions(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    public static String[] getMediaPermissions(int access) {
        String[] permissions = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Flag 1 selects READ_MEDIA_IMAGES and flag 2 selects READ_MEDIA_VIDEO; with neither
            // flag, or below Android 13, the result stays null and callers treat that as nothing
            // to do.
            if (FlagUtil.hasFlag(access, 1) && FlagUtil.hasFlag(access, 2)) {
                permissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
            } else if (FlagUtil.hasFlag(access, 1)) {
                permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
            } else if (FlagUtil.hasFlag(access, 2)) {
                permissions = new String[]{"android.permission.READ_MEDIA_VIDEO"};
            }
        }
        return permissions;
    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as not held.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void openSettings(Activity activity, int requestCode) {
        startSettingsIntent(activity, requestCode);
    }

    private static void startSettingsIntent(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            // The request code comes back through the activity's result callback when the user
            // returns from settings.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception exc) {
            // Any failure to start settings, such as no activity handling the intent, is only
            // logged.
            DebugConfig.logError("VisualReadMediaPermissions", exc);
        }
    }

    public static void requestMediaPermissions(Activity activity, int requestCode, int access, RationaleHandler rationaleHandler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        String[] permissions = getMediaPermissions(access);
        if (permissions == null) {
            return;
        }
        // If at least one permission wants a rationale, the system permission dialog is shown
        // directly.
        if (!noneShouldShowRationale(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else if (rationaleHandler != null) {
            // The handler decides when to run the runnable, which opens settings with the same
            // request code.
            rationaleHandler.showRationale(activity, () -> openSettings(activity, requestCode));
        } else {
            startSettingsIntent(activity, requestCode);
        }
    }

    /**
     * Stops at the first permission that wants a rationale; an empty array yields true.
     */
    private static boolean noneShouldShowRationale(Activity activity, String[] permissions) {
        boolean noneWantsRationale = true;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                noneWantsRationale = false;
                break;
            }
        }
        return noneWantsRationale;
    }

    public interface RationaleHandler {
        void showRationale(Activity activity, Runnable runnable);
    }
}
