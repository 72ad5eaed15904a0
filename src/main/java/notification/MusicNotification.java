/*
 * Builds the playback notification from two custom RemoteViews layouts, a compact one and an
 * expanded one, filled from a PlaybackInfo. createNotification prepares the channel or the legacy
 * defaults and the general flags, then calls createCompactView and createExpandedView. Each of
 * those picks a layout from the artwork background color and the day-layout setting, wires the
 * same six buttons to PlaybackInfo intents, and colors text, dividers and icons for a light or
 * dark background. Subclasses can change that background by overriding getBackgroundColor, which
 * both views call.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import image.glide2.ColorPalette;

import app.media.util.ColorUtils;

import media.player.hd.video.player.R;

import app.notification.NotificationCreator;
import app.notification.PlaybackInfo;

import util.AppSettings;

public class MusicNotification extends NotificationCreator {

    public MusicNotification(Context context, boolean hasContent) {
        super(context, hasContent);
    }

    @Override
    public Notification createNotification(PlaybackInfo info) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        // Where channels are supported, the low-importance channel is created when missing and
        // assigned. Otherwise, defaults of 0 request none of the default sound, vibration or
        // lights.
        if (AppSettings.supportsNotificationChannels()) {
            if (notificationManager.getNotificationChannel("music_play_channel_1") == null) {
                NotificationChannel channel = new NotificationChannel("music_play_channel_1", "Music channel_1", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId("music_play_channel_1");
        } else {
            builder.setDefaults(0);
        }

        // Both views are rebuilt on every call, so each notification update reflects the current
        // play, favorite and lyric state.
        RemoteViews content = createCompactView(info);
        RemoteViews bigContent = createExpandedView(info);
        builder.setCustomContentView(content);
        builder.setCustomBigContentView(bigContent);
        builder.setContentIntent(info.getMusicIntent(context));
        builder.setSmallIcon(info.getSmallIcon());
        builder.setOngoing(true);
        builder.setTicker(info.getTitle());
        // Priority 2 is the highest NotificationCompat priority and only affects systems without
        // channels.
        builder.setPriority(2);
        // The time is stamped but hidden by setShowWhen(false).
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setNumber(0);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        return builder.build();
    }

    /**
     * Uses artwork size 1 and the full set of texts: title, description and sub-text. The tint
     * from getBackgroundColor drives both the layout choice and every foreground color below.
     */
    protected RemoteViews createExpandedView(PlaybackInfo info) {
        ColorPalette colorPalette = info.getArtwork(1);
        int tint = getBackgroundColor(colorPalette);
        boolean light = ColorUtils.isLightColor(tint);
        boolean night = AppSettings.isDayLayoutEnabled();
        // The day layout is used only when the tint is light and AppSettings.isDayLayoutEnabled is
        // true. A dark tint always gets the night layout, whatever the setting.
        int layoutId = light && night ? R.layout.notify_layout_v18_large : R.layout.notify_layout_v18_large_night;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        // The same six button ids are wired in createCompactView, so a click behaves the same in
        // both sizes.
        remoteViews.setOnClickPendingIntent(R.id.notify_previous, info.getPreviousIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, info.getPlayPauseIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_next, info.getNextIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, info.getStopIntent(context));
        // The favorite button sends the favourite intent; its icon reflects isFavorite.
        remoteViews.setOnClickPendingIntent(R.id.notify_favorite, info.getFavoriteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_desk_lrc, info.getLyricIntent(context));
        // Falls back to the default artwork resource when the palette holds no usable bitmap.
        if (colorPalette.isUsable()) {
            remoteViews.setImageViewBitmap(R.id.notify_image, colorPalette.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.notify_image, info.getDefaultArtwork(1, false));
        }
        remoteViews.setImageViewResource(R.id.notify_play_pause, info.isPlaying() ? R.drawable.notify_pause_new : R.drawable.notify_play_new);
        remoteViews.setImageViewResource(R.id.notify_favorite, info.isFavorite() ? R.drawable.notify_favorite_new : R.drawable.notify_unfavorite_new);
        // The desktop-lyric button is shown only while isLyricShown is true.
        remoteViews.setViewVisibility(R.id.notify_desk_lrc, info.isLyricShown() ? View.VISIBLE : View.GONE);
        remoteViews.setTextViewText(R.id.notify_text, info.getTitle());
        remoteViews.setTextViewText(R.id.notify_msg, info.getDescription());
        remoteViews.setTextViewText(R.id.notify_extra, info.getSubText());
        // The layout root is painted with the same tint that decided light or dark, which keeps
        // text and background in step.
        remoteViews.setInt(R.id.notify_background, "setBackgroundColor", tint);
        // On a dark background, text is white at full alpha and then at about 70% alpha (0xB3 of
        // 0xFF). Dividers are white at about 10% (0x1A), and icons are filtered to plain white.
        if (!light) {
            remoteViews.setTextColor(R.id.notify_text, 0xFFFFFFFF);
            remoteViews.setTextColor(R.id.notify_msg, 0xB3FFFFFF);
            remoteViews.setTextColor(R.id.notify_extra, 0xB3FFFFFF);
            remoteViews.setInt(R.id.notify_line_0, "setBackgroundColor", 0x1AFFFFFF);
            remoteViews.setInt(R.id.notify_line_1, "setBackgroundColor", 0x1AFFFFFF);
            remoteViews.setInt(R.id.notify_line_2, "setBackgroundColor", 0x1AFFFFFF);
            remoteViews.setInt(R.id.notify_line_3, "setBackgroundColor", 0x1AFFFFFF);
            remoteViews.setInt(R.id.notify_previous, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_next, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_exit, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", Color.WHITE);
            // A favourite item keeps the same fixed opaque favorite tint on either background.
            if (!info.isFavorite()) {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", Color.WHITE);
            } else {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xFFF82709);
            }
        } else {
            // On a light background, text is black at about 87% (0xDE) and 54% (0x8A) alpha.
            // Dividers are black at about 10%, and icons are filtered to the 87% black.
            remoteViews.setTextColor(R.id.notify_text, 0xDE000000);
            remoteViews.setTextColor(R.id.notify_msg, 0x8A000000);
            remoteViews.setTextColor(R.id.notify_extra, 0x8A000000);
            remoteViews.setInt(R.id.notify_line_0, "setBackgroundColor", 0x1A000000);
            remoteViews.setInt(R.id.notify_line_1, "setBackgroundColor", 0x1A000000);
            remoteViews.setInt(R.id.notify_line_2, "setBackgroundColor", 0x1A000000);
            remoteViews.setInt(R.id.notify_line_3, "setBackgroundColor", 0x1A000000);
            remoteViews.setInt(R.id.notify_previous, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_next, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_exit, "setColorFilter", 0xDE000000);
            if (!info.isFavorite()) {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xDE000000);
            } else {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xFFF82709);
            }
        }
        return remoteViews;
    }

    /**
     * Follows the same steps as createExpandedView, with these differences: artwork size 0, the
     * small layouts, no divider lines and no sub-text. The description is wrapped in parentheses,
     * so "B" shows as "(B)".
     */
    protected RemoteViews createCompactView(PlaybackInfo info) {
        ColorPalette colorPalette = info.getArtwork(0);
        int backgroundColor = getBackgroundColor(colorPalette);
        boolean light = ColorUtils.isLightColor(backgroundColor);
        boolean night = AppSettings.isDayLayoutEnabled();
        // The same rule as the expanded view: the day variant needs both a light background and
        // isDayLayoutEnabled.
        int layoutId = light && night ? R.layout.notify_layout_v18_samll : R.layout.notify_layout_v18_samll_night;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        remoteViews.setOnClickPendingIntent(R.id.notify_previous, info.getPreviousIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, info.getPlayPauseIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_next, info.getNextIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, info.getStopIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_favorite, info.getFavoriteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_desk_lrc, info.getLyricIntent(context));
        if (colorPalette.isUsable()) {
            remoteViews.setImageViewBitmap(R.id.notify_image, colorPalette.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.notify_image, info.getDefaultArtwork(0, false));
        }
        remoteViews.setImageViewResource(R.id.notify_play_pause, info.isPlaying() ? R.drawable.notify_pause_new : R.drawable.notify_play_new);
        remoteViews.setImageViewResource(R.id.notify_favorite, info.isFavorite() ? R.drawable.notify_favorite_new : R.drawable.notify_unfavorite_new);
        remoteViews.setViewVisibility(R.id.notify_desk_lrc, info.isLyricShown() ? View.VISIBLE : View.GONE);
        remoteViews.setTextViewText(R.id.notify_text, info.getTitle());
        remoteViews.setTextViewText(R.id.notify_msg, "(" + info.getDescription() + ")");
        // Background and foreground colors come from one getBackgroundColor result, so they cannot
        // disagree.
        remoteViews.setInt(R.id.notify_background, "setBackgroundColor", backgroundColor);
        // A dark background gets white and 70%-white text with white icons; a light background
        // gets the translucent blacks used in the expanded view.
        if (!light) {
            remoteViews.setTextColor(R.id.notify_text, 0xFFFFFFFF);
            remoteViews.setTextColor(R.id.notify_msg, 0xB3FFFFFF);
            remoteViews.setInt(R.id.notify_previous, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_next, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_exit, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", Color.WHITE);
            if (!info.isFavorite()) {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", Color.WHITE);
            } else {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xFFF82709);
            }
        } else {
            remoteViews.setTextColor(R.id.notify_text, 0xDE000000);
            remoteViews.setTextColor(R.id.notify_msg, 0x8A000000);
            remoteViews.setTextColor(R.id.notify_extra, 0x8A000000);
            remoteViews.setInt(R.id.notify_previous, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_next, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_exit, "setColorFilter", 0xDE000000);
            remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", 0xDE000000);
            if (!info.isFavorite()) {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xDE000000);
            } else {
                remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xFFF82709);
            }
        }
        return remoteViews;
    }
}
