package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.l_2;

import image.glide2.ColorPalette;

import icons.ActionIcons;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import session.MediaSessionHelper;

import util.DeviceUtils;
import util.SdkUtils;

/**
 * Builds the notification used for non-local media, with playback buttons and a media style tied
 * to the current session.
 */
public class MediaNotificationCreator extends BitmapNotificationCreator {
    public MediaNotificationCreator(Context context, boolean darkTheme) {
        super(context, darkTheme);
    }

    @Override
    public Notification createNotification(PlaybackInfo playbackInfo) {
        boolean colorizeRestricted;
        l_2.e_2 builder = new l_2.e_2(this.context, this.context.getPackageName());
        if (SdkUtils.hasNotificationChannels()) {
            // The channel is created only when the lookup finds none. The id string is used again
            // further down, and both must stay equal.
            NotificationChannel notificationChannel = this.notificationManager.getNotificationChannel("video_play_channel_1");
            if (notificationChannel == null) {
                NotificationChannel newChannel = new NotificationChannel("video_play_channel_1", "Video channel_1", 2);
                newChannel.setLockscreenVisibility(1);
                newChannel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(newChannel);
            }
        } else {
            // Reached only on platforms without notification channels.
            builder.o(0);
        }
        ColorPalette colorPalette = playbackInfo.getArtwork(1);
        builder.l(playbackInfo.getTitle());
        builder.B(playbackInfo.getSubText());
        // Falls back to a bundled default artwork resource when the palette carries no bitmap.
        builder.r(colorPalette.hasBitmap() ? colorPalette.getBitmap() : loadBitmap(playbackInfo.getDefaultArtwork(1, false)));
        // The button calls keep a fixed order: mode, previous, play or pause, next, stop.
        builder.a(ActionIcons.getModeIcon(PlayerManager.getInstance().getSettings()), "Random", playbackInfo.getModeIntent(this.context));
        builder.a(R.drawable.video_previous_black, "PREVIOUS", playbackInfo.getPreviousIntent(this.context));
        // Both branches send the same play/pause intent. Only the icon and label follow the
        // current state.
        if (playbackInfo.isPlaying()) {
            builder.a(R.drawable.video_pause_black, "PAUSE", playbackInfo.getPlayPauseIntent(this.context));
        } else {
            builder.a(R.drawable.video_play_black, "PLAY", playbackInfo.getPlayPauseIntent(this.context));
        }
        builder.a(R.drawable.video_next_black, "NEXT", playbackInfo.getNextIntent(this.context));
        builder.a(R.drawable.video_close_black, "STOP", playbackInfo.getStopIntent(this.context));
        builder.j(playbackInfo.getContentIntent(this.context));
        builder.z(playbackInfo.getSmallIcon());
        builder.u(true);
        builder.C(playbackInfo.getTitle());
        builder.w(2);
        builder.g("video_play_channel_1");
        builder.E(System.currentTimeMillis());
        builder.v(false);
        builder.y(false);
        builder.t(0);
        // Colorizing is skipped only on API 28 devices that DeviceUtils marks as restricted.
        // Everywhere else the palette-derived color is applied.
        if (DeviceUtils.isColorizeRestricted() && Build.VERSION.SDK_INT == 28) {
            colorizeRestricted = true;
        } else {
            colorizeRestricted = false;
        }
        if (!colorizeRestricted) {
            builder.h(getBackgroundColor(colorPalette));
            builder.i(true);
        }
        builder.f("service");
        builder.D(1);
        i0.a_2 mediaStyle = new i0.a_2();
        mediaStyle.m(true);
        mediaStyle.j(playbackInfo.getStopIntent(this.context));
        mediaStyle.l(1, 2, 3);
        MediaSessionCompat mediaSession = MediaSessionHelper.getInstance().getMediaSession();
        // With no session, that step is skipped and the notification is still built.
        if (mediaSession != null) {
            mediaStyle.k(mediaSession.b());
        }
        mediaStyle.h(builder);
        return mediaStyle.c();
    }
}
