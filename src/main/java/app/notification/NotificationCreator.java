/*
 * Base for notification builders: holds the context, the theme flag and the system notification
 * manager for subclasses. The static create method picks the concrete creator from the item type
 * and two stored preferences, and subclasses supply createNotification.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import image.glide2.ColorPalette;

import util.DeviceUtils;
import util.SdkUtils;

import app.media.util2.MusicPreferences;

public abstract class NotificationCreator {
    protected Context context;
    protected final boolean darkTheme;
    protected NotificationManager notificationManager;

    protected NotificationCreator(Context context, boolean darkTheme) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.darkTheme = darkTheme;
    }

    /**
     * Local items get the styled notification when it is supported and "old_notification" is off,
     * else the palette one when "color_notification" is on (default true), else the plain one;
     * non-local items always get MediaNotificationCreator.
     */
    public static NotificationCreator create(Context context, PlaybackInfo playbackInfo, boolean darkTheme) {
        if (playbackInfo.getMediaItem().isLocal()) {
            if (SdkUtils.supportsStyledNotification() && !MusicPreferences.getInstance().getBoolean("old_notification", false)) {
                return new notification.LegacyMusicNotification(context, darkTheme);
            }
            if (MusicPreferences.getInstance().getBoolean("color_notification", true)) {
                return new notification.PaletteNotification(context, darkTheme);
            }
            return new notification.MusicNotification(context, darkTheme);
        }
        return new MediaNotificationCreator(context, darkTheme);
    }

    /**
     * Dark theme returns a fixed color on P with a dark panel and 0 otherwise; light theme returns
     * one fixed color. Subclasses use this as their fallback.
     */
    protected int getBackgroundColor(ColorPalette colorPalette) {
        if (darkTheme) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && DeviceUtils.hasDarkNotificationPanel()) {
                return -14277082;
            }
            return 0;
        }
        return -657931;
    }

    public abstract Notification createNotification(PlaybackInfo playbackInfo);
}
