package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

/**
 * What the device supports, mostly by platform level. Context-dependent checks read the
 * Application held by {@link AppHolder}.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static boolean isAtLeastSdk(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /** Android 13 (T) or later. */
    public static boolean isAtLeastT() {
        return isAtLeastSdk(Build.VERSION_CODES.TIRAMISU);
    }

    /** From Android 13 the media permission is asked again later, so the prompt says so. */
    public static boolean isPermissionAskAfter() {
        return isAtLeastT();
    }

    /** From Android 13 media is read with READ_MEDIA_* instead of READ_EXTERNAL_STORAGE. */
    public static boolean useMediaPermissions() {
        return isAtLeastT();
    }

    /** Android 8 (O) or later. */
    public static boolean isAtLeastOreo() {
        return isAtLeastSdk(Build.VERSION_CODES.O);
    }

    /** Overlay windows must use TYPE_APPLICATION_OVERLAY from Android 8. */
    public static boolean useOverlayWindowType() {
        return isAtLeastOreo();
    }

    public static boolean isForegroundServiceSupported() {
        return isAtLeastOreo();
    }

    public static boolean supportsNotificationChannels() {
        return isAtLeastOreo();
    }

    /** Before Android 8 the media button receiver and notification need refreshing by hand. */
    public static boolean isCompatMode() {
        return !isAtLeastOreo();
    }

    /** Virtualizer modes for the rotating 3D effect exist from Android 8. */
    public static boolean isAudioEffectSupported() {
        return isAtLeastOreo();
    }

    /** Scoped storage applies from Android 10 (no legacy-storage request in the manifest). */
    public static boolean isScopedStorage() {
        return isAtLeastSdk(Build.VERSION_CODES.Q);
    }

    /** Android 10 blocks activity starts from the background, so the lock screen is off by default. */
    public static boolean isLockScreenRestricted() {
        return isAtLeastSdk(Build.VERSION_CODES.Q);
    }

    public static boolean isLockScreenUnsupported() {
        return isLockScreenRestricted();
    }

    /** file:// URIs may not leave the app from Android 7. */
    public static boolean isUseFileProvider() {
        return isAtLeastSdk(Build.VERSION_CODES.N);
    }

    public static boolean isFileProviderRequired() {
        return isUseFileProvider();
    }

    /** The platform scales media session artwork to a maximum size from Android 7. */
    public static boolean hasBitmapSizeLimit() {
        return isAtLeastSdk(Build.VERSION_CODES.N);
    }

    /** Runtime grant of WRITE_SETTINGS, from Android 6. */
    public static boolean requiresWriteSettingsPermission() {
        return isAtLeastSdk(Build.VERSION_CODES.M);
    }

    /** The standard overlay permission screen exists from Android 6. */
    public static boolean isOverlayPermissionSupported() {
        return isAtLeastSdk(Build.VERSION_CODES.M);
    }

    /** Playback speed (PlaybackParams) exists from Android 6. */
    public static boolean isSpeedEnabled() {
        return isAtLeastSdk(Build.VERSION_CODES.M);
    }

    public static boolean isLongPressSpeedSupported() {
        return isSpeedEnabled();
    }

    /** The app's own notification layouts are offered before Android 12, which templates them. */
    public static boolean isNotificationSupported() {
        return !isAtLeastSdk(Build.VERSION_CODES.S);
    }

    public static boolean isNotificationLockSupported() {
        return isNotificationSupported();
    }

    /** Android 12 passes touches through an overlay only when its alpha is at most 0.8. */
    public static boolean useLockedAlpha() {
        return isAtLeastSdk(Build.VERSION_CODES.S);
    }

    /** USB storage needs USB host support. */
    public static boolean isUsbSupported() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /** The system UI is in day (not night) mode. */
    public static boolean isDayLayoutEnabled() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return true;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isTablet() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && DeviceUtils.isPad(context);
    }
}
