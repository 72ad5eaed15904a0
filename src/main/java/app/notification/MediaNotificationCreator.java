/*
 * Builds the media-style notification used for items that are not local. It makes sure the
 * notification channel exists, then fills a compat builder with title, artwork, five transport
 * actions and intents taken from the PlaybackInfo. The background color comes from the inherited
 * palette helper, and the result is wrapped in a MediaStyle tied to the current media session. The
 * mode icon is read from the player's shared settings on each call, so the icon follows the
 * current play mode.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import image.glide2.ColorPalette;

import media.player.hd.video.player.R;

import app.mediasession.PlaybackSessionCallback;
import app.player.PlayerManager;
import app.playmode.PlayModes;

import util.DeviceUtils;
import util.SdkUtils;

public class MediaNotificationCreator extends BitmapNotificationCreator {
    public MediaNotificationCreator(Context context, boolean darkTheme) {
        super(context, darkTheme);
    }

    @Override
    public Notification createNotification(PlaybackInfo playbackInfo) {
        boolean colorizeRestricted;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.context.getPackageName());
        // The channel is created only when it is missing, so repeated calls reuse it. Low
        // importance keeps it silent, and it is public on the lock screen with no badge.
        if (SdkUtils.hasNotificationChannels()) {
            NotificationChannel notificationChannel = this.notificationManager.getNotificationChannel("video_play_channel_1");
            if (notificationChannel == null) {
                NotificationChannel newChannel = new NotificationChannel("video_play_channel_1", "Video channel_1", NotificationManager.IMPORTANCE_LOW);
                newChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                newChannel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(newChannel);
            }
        } else {
            // On versions without channels, no default sound, vibration or lights are requested.
            builder.setDefaults(0);
        }
        ColorPalette colorPalette = playbackInfo.getArtwork(1);
        builder.setContentTitle(playbackInfo.getTitle());
        builder.setSubText(playbackInfo.getSubText());
        // Uses the artwork bitmap when the palette marks it usable, otherwise the resource
        // placeholder cached by loadBitmap.
        builder.setLargeIcon(colorPalette.isUsable() ? colorPalette.getBitmap() : loadBitmap(playbackInfo.getDefaultArtwork(1, false)));
        // Actions are indexed in the order added: 0 mode, 1 previous, 2 play or pause, 3 next, 4
        // stop; setShowActionsInCompactView below relies on these positions.
        builder.addAction(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()), "Random", playbackInfo.getModeIntent(this.context));
        builder.addAction(R.drawable.video_previous_black, "PREVIOUS", playbackInfo.getPreviousIntent(this.context));
        // Play and pause share one intent; only the icon and label follow the current state.
        if (playbackInfo.isPlaying()) {
            builder.addAction(R.drawable.video_pause_black, "PAUSE", playbackInfo.getPlayPauseIntent(this.context));
        } else {
            builder.addAction(R.drawable.video_play_black, "PLAY", playbackInfo.getPlayPauseIntent(this.context));
        }
        builder.addAction(R.drawable.video_next_black, "NEXT", playbackInfo.getNextIntent(this.context));
        builder.addAction(R.drawable.video_close_black, "STOP", playbackInfo.getStopIntent(this.context));
        builder.setContentIntent(playbackInfo.getVideoIntent(this.context));
        builder.setSmallIcon(playbackInfo.getSmallIcon());
        builder.setOngoing(true);
        builder.setTicker(playbackInfo.getTitle());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("video_play_channel_1");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setShowWhen(false);
        builder.setNumber(0);
        // Colorizing is skipped only when the device check holds and the version is exactly P;
        // every other case sets the palette color.
        if (DeviceUtils.isColorizeRestricted() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            colorizeRestricted = true;
        } else {
            colorizeRestricted = false;
        }
        if (!colorizeRestricted) {
            builder.setColor(getBackgroundColor(colorPalette));
            builder.setColorized(true);
        }
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        MediaStyle mediaStyle = new MediaStyle();
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(playbackInfo.getStopIntent(this.context));
        // Picks previous, play or pause and next for the collapsed view, going by the action order
        // above.
        mediaStyle.setShowActionsInCompactView(1, 2, 3);
        MediaSessionCompat mediaSession = PlaybackSessionCallback.getInstance().getSession();
        // Without a session the notification is still built, just not linked to a media session
        // token.
        if (mediaSession != null) {
            mediaStyle.setMediaSession(mediaSession.getSessionToken());
        }
        mediaStyle.setBuilder(builder);
        return mediaStyle.build();
    }
}
