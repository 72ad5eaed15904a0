/*
 * Opens the screen where the user grants the draw-over-other-apps permission, and checks whether
 * that permission is granted. openFloatWindowPermission uses the standard overlay settings action
 * when AppSettings reports support. Otherwise it detects the device vendor, either from
 * Build.MANUFACTURER or from system properties read through the getprop command, and launches that
 * vendor's permission activity. Every launch goes through startActivitySafely. Two static flags
 * hold the caller-set permission flag and the last canDrawOverlays result.
 */
package app.media.util2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.AppSettings;
import util.IoUtils;
import video.dialog2.FloatWindowPermissionDialog;

public abstract class OverlayPermission {
    /**
     * Set and read only through setPermissionFlag and isPermissionFlagSet. Because it is static,
     * the value lasts for the process and is shared by all callers.
     */
    private static boolean permissionFlag;
    /**
     * Holds the result of the most recent checkOverlayPermission call.
     */
    private static boolean overlayPermissionGranted;

    /**
     * Takes the text after the first underscore of the version property and parses it as a double,
     * so "X_4.1" gives 4.1. With no underscore, indexOf returns -1, so the whole string is parsed.
     * A null property or unparsable text throws, the exception is caught, and the method falls
     * back to 4.0.
     */
    private static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(
                    emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4.0;
    }

    /**
     * Drops the first character of the version name and parses the rest, so "V8" gives 8. A
     * missing property or a non-numeric remainder yields -1, which the version switch below treats
     * as unsupported.
     */
    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Runs the getprop shell command and returns only the first line of its output, or null when
     * the command fails with IOException. The reader is closed in finally whether or not reading
     * succeeded.
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.close(input);
        }
        return line;
    }

    private static boolean startOverlaySettings(Context context) {
        Intent accessibleIntent = new Intent();
        accessibleIntent.setClassName("com.android.settings",
                "com.android.settings.Settings$OverlaySettingsActivity");
        return startActivitySafely(context, accessibleIntent);
    }

    private static boolean startHuaweiPermissionManager(Context context) {
        try {
            Intent secondaryIntent = new Intent();
            // A version of exactly 3.1 or 4.0 selects the first component. The version parser
            // returns 4.0 on any failure, so an unreadable property also takes this branch.
            if (getEmuiVersion() == 3.1 || getEmuiVersion() == 4.0) {
                secondaryIntent.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
            } else {
                secondaryIntent.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            }
            return startActivitySafely(context, secondaryIntent);
        } catch (SecurityException e) {
            Intent secondaryIntent = new Intent();
            secondaryIntent
                    .setComponent(new ComponentName(
                            "com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity"));
            return startActivitySafely(context, secondaryIntent);
        } catch (ActivityNotFoundException e) {
            Intent secondaryIntent = new Intent();
            secondaryIntent.setComponent(new ComponentName(
                    "com.Android.settings",
                    "com.android.settings.permission.TabItem"));
            return startActivitySafely(context, secondaryIntent);
        }
    }

    private static boolean startMeizuSecurityCenter(Context context) {
        Intent accessibleIntent = new Intent(
                "com.meizu.safe.security.SHOW_APPSEC");
        accessibleIntent.setClassName("com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
        accessibleIntent.putExtra("packageName", context.getPackageName());
        return startActivitySafely(context, accessibleIntent);
    }

    /**
     * Maps the parsed version to a launcher. 5 opens the app details screen, 6 and 7 open the same
     * editor activity with identical extras, and 8 opens a different editor activity. Any other
     * value, including -1, returns false without starting anything.
     */
    private static boolean startMiuiPermissionEditor(Context context) {
        int miuiVersion = getMiuiVersion();
        if (miuiVersion == 5) {
            return startAppDetailsSettings(context);
        }
        if (miuiVersion == 6) {
            return startMiuiPermissionEditorV6(context);
        }
        if (miuiVersion == 7) {
            return startMiuiPermissionEditorV7(context);
        }
        if (miuiVersion != 8) {
            return false;
        }
        return startMiuiPermissionsEditorV8(context);
    }

    private static boolean startAppDetailsSettings(Context context) {
        Intent appDetailsSettingIntent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the details screen open for this app rather than as a list.
        appDetailsSettingIntent.setData(Uri.fromParts("package",
                context.getPackageName(), null));
        return startActivitySafely(context, appDetailsSettingIntent);
    }

    private static boolean startMiuiPermissionEditorV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        return startActivitySafely(context, intent);
    }

    private static boolean startMiuiPermissionEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startActivitySafely(context, intent);
    }

    private static boolean startMiuiPermissionsEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startActivitySafely(context, intent);
    }

    private static boolean startColorOsFloatWindowList(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startActivitySafely(context, intent);
    }

    /**
     * The vendor checks run in a fixed order and the first match wins, so a device matching
     * several checks only gets the first one's screen. Each property-based check spawns its own
     * getprop process. The method returns false when no vendor matches, and otherwise passes on
     * the helper's result.
     */
    public static boolean openFloatWindowPermission(Context context) {
        if (AppSettings.isOverlayPermissionSupported()) {
            Intent accessibleIntent = new Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION");
            accessibleIntent
                    .setData(Uri.parse("package:" + context.getPackageName()));
            return startActivitySafely(context, accessibleIntent);
        }
        if (isHuawei()) {
            return startHuaweiPermissionManager(context);
        }
        if (isMiui()) {
            return startMiuiPermissionEditor(context);
        }
        if (isQikuDevice()) {
            return startOverlaySettings(context);
        }
        if (isFlyme()) {
            return startMeizuSecurityCenter(context);
        }
        if (isOppo()) {
            return startColorOsFloatWindowList(context);
        }
        return false;
    }

    private static boolean isQikuDevice() {
        // This is a case-sensitive substring match on the manufacturer string, so a differently
        // capitalised value does not match.
        return Build.MANUFACTURER.contains("QiKU");
    }

    public static boolean checkOverlayPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23. The result is both cached in
        // overlayPermissionGranted and returned.
        overlayPermissionGranted = Settings.canDrawOverlays(context);
        return overlayPermissionGranted;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        // The first test matches lowercase text as it stands. The lowercased test also catches
        // forms with capital letters.
        return displayId.contains("flyme") || displayId.toLowerCase().contains("flyme");
    }

    private static boolean isMiui() {
        // TextUtils.isEmpty treats both null, from a failed getprop, and an empty line as absent.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppo() {
        String systemProperty = getSystemProperty("ro.build.version.opporom");
        return !TextUtils.isEmpty(systemProperty);
    }

    public static boolean isPermissionFlagSet() {
        return permissionFlag;
    }

    public static void setPermissionFlag(boolean set) {
        permissionFlag = set;
    }

    public static void showFloatWindowPermissionDialog(BActivity activity,
                                                       boolean canReborn) {
        // The tag string lets the fragment manager find this dialog instance again.
        new FloatWindowPermissionDialog().show(activity.getSupportFragmentManager(),
                "DialogFloatWindowPermissionDialogFloatWindowPermission");
    }

    /**
     * Launches with startActivityForResult and request code 10119, so the outcome returns to the
     * launching activity's onActivityResult. A true result means only that no exception was
     * thrown.
     */
    private static boolean startActivitySafely(Context context,
                                               Intent secondaryIntent) {
        try {
            // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
            secondaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only these two activities launch the settings screen; any other context reports success.
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(secondaryIntent, 10119);
                return true;
            }
            if (!(context instanceof VideoSettingsActivity)) {
                return true;
            }
            ((VideoSettingsActivity) context).startActivityForResult(secondaryIntent, 10119);
            return true;
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when the target component is absent
            // on this device, is printed and reported as false. Callers pass that false on as
            // their own result.
            e.printStackTrace();
            return false;
        }
    }
}
