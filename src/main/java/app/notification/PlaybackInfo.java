/*
 * Supplies a notification creator with everything it shows for the current playback: title and
 * text, small icon, artwork, play state and the PendingIntents for each button.
 * MediaNotificationCreator calls getArtwork and getDefaultArtwork with type 1.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ColorPalette;

public interface PlaybackInfo {
    int getSmallIcon();

    PendingIntent getVideoIntent(Context context);

    PendingIntent getModeIntent(Context context);

    PendingIntent getNextIntent(Context context);

    PendingIntent getPreviousIntent(Context context);

    boolean isFavorite();

    int getDefaultArtwork(int type, boolean large);

    MediaItem getMediaItem();

    String getTitle();

    String getDescription();

    PendingIntent getFavoriteIntent(Context context);

    boolean isPlaying();

    PendingIntent getPlayPauseIntent(Context context);

    String getSubText();

    PendingIntent getLyricIntent(Context context);

    boolean isLyricShown();

    /**
     * The returned palette is used directly, without a null check; its isUsable flag decides
     * whether its bitmap is shown.
     */
    ColorPalette getArtwork(int type);

    PendingIntent getStopIntent(Context context);

    PendingIntent getMusicIntent(Context context);
}
