/*
 * Checks and requests media-read permissions according to the Android version. Below API 33 the
 * audio and video checks pass without asking, and all-files access counts as granted for them and
 * for partial access. hasStoragePermission accepts either API 34 partial media access or the full
 * set from getStoragePermissions, which depends on the version and an app setting. The request
 * methods ask only when the matching check fails, using request code 10001 for video and 10002 for
 * audio. The settings helpers open system screens, and failures there are printed and ignored.
 */
package app.media.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.prisario.music.activity.base.BaseActivity;

import util.AppSettings;

import permission.PermissionHelper;

public abstract class PermissionUtil {

    public static boolean lacksAudioPermission(BaseActivity activity) {
        // Returns the exact negation of hasAudioPermission, case by case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        // All-files access counts as covering audio, so no runtime permission is checked then.
        if (Environment.isExternalStorageManager()) {
            return false;
        }
        return !PermissionHelper.hasPermission(activity, getAudioPermission());
    }

    public static boolean hasAudioPermission(BaseActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else if (Environment.isExternalStorageManager()) {
            return true;
        } else {
            return PermissionHelper.hasPermission(activity, getAudioPermission());
        }
    }

    public static boolean hasStoragePermission(Context context) {
        // Partial access alone is enough; otherwise every permission in the version's set must be
        // held.
        return hasPartialMediaAccess(context) || PermissionHelper.hasPermissions(context, getStoragePermissions());
    }

    public static boolean hasPartialMediaAccess(Context context) {
        // READ_MEDIA_VISUAL_USER_SELECTED exists only from API 34, so older versions always report
        // no partial access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false;
        if (Environment.isExternalStorageManager()) return true;
        return PermissionHelper.hasPermission(context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    public static boolean hasVideoPermission(BaseActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else if (Environment.isExternalStorageManager()) {
            return true;
        } else {
            return PermissionHelper.hasPermission(activity, getVideoPermission());
        }
    }

    public static String getVideoPermission() {
        return Manifest.permission.READ_MEDIA_VIDEO;
    }

    public static String getAudioPermission() {
        return Manifest.permission.READ_MEDIA_AUDIO;
    }

    /**
     * Storage permissions to request: API 34+ video with partial access, then
     * READ_MEDIA_VIDEO alone, else the legacy read/write pair.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED // partial access
            };
        } else if (AppSettings.useMediaPermissions()) {
            // Before API 34, the app setting chooses between READ_MEDIA_VIDEO alone and the legacy
            // pair.
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            // Legacy write and read storage permissions are returned together.
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    public static void openAllFilesAccessSettings(
            android.app.Activity activity,
            int requestCode) {
        try {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package URI limits the settings screen to this app; the outcome comes back to
            // the activity under requestCode.
            intent.setData(android.net.Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's details page in system settings, where a permission denied for good can
     * still be granted. A failure to start it is printed and ignored.
     */
    public static void openAppSettings(BaseActivity activity) {
        try {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestVideoPermission(BaseActivity activity) {
        if (!hasVideoPermission(activity)) {
            // Returns nothing; the outcome arrives in the activity's permission-result callback
            // under request code 10001.
            ActivityCompat.requestPermissions(activity, new String[]{getVideoPermission()}, 10001);
        }
    }

    public static boolean requestAudioPermission(BaseActivity activity) {
        if (!hasAudioPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{getAudioPermission()},
                    10002);
            // false means a request was just made and the permission is not yet held; true means
            // it was already held and no dialog was shown.
            return false;
        } else {
            return true;
        }
    }

}
