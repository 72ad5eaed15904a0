/*
 * Builds the media-style playback notification for the current track from a PlaybackInfo, using
 * standard actions rather than custom views. It makes sure the low-importance channel exists on
 * Android O and later, then sets artwork, title and text and adds five actions in a fixed order.
 * It tints the notification from the artwork palette where allowed and ties the style to the
 * shared media session when one exists.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import app.mediasession.PlaybackSessionCallback;

import app.notification.BitmapNotificationCreator;
import app.notification.PlaybackInfo;

import androidx.media.app.NotificationCompat.MediaStyle;

import image.glide2.ColorPalette;

import media.player.hd.video.player.R;

import util.SdkUtils;

public class LegacyMusicNotification extends BitmapNotificationCreator {

    public LegacyMusicNotification(Context context, boolean hasContent) {
        super(context, hasContent);
    }

    @Override
    public Notification createNotification(PlaybackInfo info) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when absent, so later builds reuse the existing channel.
            if (notificationManager.getNotificationChannel("music_play_channel_1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("music_play_channel_1", "Music channel_1", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            // Before O, defaults of 0 request none of the default sound, vibration or lights.
            builder.setDefaults(0);
        }
        // Artwork is requested at size 1; when its palette is not usable, the default artwork
        // resource is loaded as a bitmap instead.
        ColorPalette colorPalette = info.getArtwork(1);
        builder.setContentTitle(info.getTitle());
        // Joins description and sub-text with a hyphen, so "A" and "B" show as "A-B".
        builder.setContentText(info.getDescription() + "-" + info.getSubText());
        PendingIntent intent;
        int resId;
        String showName;
        if (colorPalette.isUsable()) {
            builder.setLargeIcon(colorPalette.getBitmap());
        } else {
            builder.setLargeIcon(loadBitmap(info.getDefaultArtwork(1, false)));
        }
        // Both branches send the favourite intent; only the icon and label follow isFavorite.
        if (info.isFavorite()) {
            intent = info.getFavoriteIntent(context);
            resId = R.drawable.notify_favorite_new;
            showName = "FAVORITE";
        } else {
            intent = info.getFavoriteIntent(context);
            resId = R.drawable.notify_unfavorite_new;
            showName = "UNFAVORITE";
        }
        // Action order matters: favorite is 0, previous 1, play/pause 2, next 3 and stop 4, and
        // setShowActionsInCompactView relies on these indices.
        builder.addAction(resId, showName, intent);
        builder.addAction(R.drawable.notify_previous_new, "PREVIOUS", info.getPreviousIntent(context));
        PendingIntent pendingIntent;
        // Both branches send the play/pause intent; only the icon and label follow isPlaying.
        if (info.isPlaying()) {
            pendingIntent = info.getPlayPauseIntent(context);
            resId = R.drawable.notify_pause_new;
            showName = "PAUSE";
        } else {
            pendingIntent = info.getPlayPauseIntent(context);
            resId = R.drawable.notify_play_new;
            showName = "PLAY";
        }
        builder.addAction(resId, showName, pendingIntent);
        builder.addAction(R.drawable.notify_next_new, "NEXT", info.getNextIntent(context));
        builder.addAction(R.drawable.notify_close_new, "STOP", info.getStopIntent(context));
        builder.setContentIntent(info.getMusicIntent(context));
        builder.setSmallIcon(info.getSmallIcon());
        builder.setOngoing(true);
        builder.setTicker(info.getTitle());
        // Priority 2 is the highest NotificationCompat priority and only affects systems without
        // channels.
        builder.setPriority(2);
        builder.setChannelId("music_play_channel_1");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setNumber(0);
        // Colorizing is skipped only on Android P when SdkUtils reports colorized notifications
        // unsupported; everywhere else the palette-derived background color is applied.
        boolean isP = SdkUtils.isColorizedUnsupported() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
        if (!isP) {
            builder.setColor(getBackgroundColor(colorPalette));
            builder.setColorized(true);
        }
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        MediaStyle style = new MediaStyle();
        style.setShowCancelButton(true);
        style.setCancelButtonIntent(info.getStopIntent(context));
        // Indices 1, 2 and 3 put previous, play/pause and next in the collapsed view.
        style.setShowActionsInCompactView(1, 2, 3);
        PlaybackSessionCallback callback = PlaybackSessionCallback.getInstance();
        MediaSessionCompat session = callback.getSession();
        // Without a session, the style is built without a session token.
        if (session != null) {
            style.setMediaSession(session.getSessionToken());
        }
        // setBuilder binds the style to the builder, and calling build on the style produces the
        // final notification.
        style.setBuilder(builder);
        return style.build();
    }
}
