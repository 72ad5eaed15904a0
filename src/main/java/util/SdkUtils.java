/*
 * Answers notification capability questions by forwarding each call to AppSettings or DeviceUtils,
 * keeping no state and adding no logic of its own.
 */
package util;

/**
 * Notification capabilities, answered by {@link AppSettings} and {@link DeviceUtils}.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    public static boolean supportsStyledNotification() {
        return AppSettings.isNotificationSupported();
    }

    public static boolean isColorizedUnsupported() {
        return DeviceUtils.isColorizeRestricted();
    }

    public static boolean hasNotificationChannels() {
        return AppSettings.supportsNotificationChannels();
    }
}
