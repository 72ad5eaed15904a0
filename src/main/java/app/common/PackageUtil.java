/*
 * Checks whether a package is installed on the device.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other installed apps.
 */
public abstract class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra details; an unknown name throws, and that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
