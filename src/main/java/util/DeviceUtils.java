package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Device traits (tablet, layout direction, vendor quirks) and small resource lookups.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Smallest screen width of 600dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    /**
     * Starts the activity, in a new task when context is not an activity; false when no activity
     * handles the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugConfig.logError("DeviceUtils", e);
            return false;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Huawei and Honor builds ignore colorized media notifications.
     */
    public static boolean isColorizeRestricted() {
        return isHuawei();
    }

    /**
     * Huawei and Honor builds draw the notification shade dark.
     */
    public static boolean hasDarkNotificationPanel() {
        return isHuawei();
    }

    private static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        return "huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer);
    }
}
