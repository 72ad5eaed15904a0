/*
 * Supplies the text, icons, flags and tap actions for a playback notification built from one
 * MediaItem, a playing flag, a lyric flag and a ColorPalette. The boolean flags and the palette
 * are captured at construction. Each action method builds an explicit Intent and wraps it in an
 * immutable PendingIntent whose request code comes from the current time. Playback buttons target
 * MusicPlayService and are limited to this package, while the two screen actions open an activity
 * in a new task.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import image.glide2.ColorPalette;

import media.player.hd.video.player.R;

import app.notification.PlaybackInfo;

import app.media.util2.TimeFormatter;
import app.media.util2.NotificationIntents;
import app.media.util2.MusicPreferences;

import app.player.PlayerManager;

/**
 * Flags and palette are fixed at construction. Title, artist, album and isFavorite() are read
 * from the media item on each call, so mediaItem must not be null.
 */
public class NotificationInfo implements PlaybackInfo 
{
    private MediaItem mediaItem;
    private boolean   playing;
    /**
     * True when the four-argument constructor got true, or when the three-argument one found
     * desktop lyrics both shown and locked. It is exposed unchanged by isLyricShown.
     */
    private boolean   lyricShown;
    /**
     * Returned as is by getArtwork for whatever type is requested.
     */
    private ColorPalette palette;

    public NotificationInfo(MediaItem mediaItem, boolean playing, ColorPalette palette) 
    {
        // The desktop lyric (unlock) button shows only while desktop lyrics are on and locked; both
        // preferences are read once here.
        this(mediaItem, playing, MusicPreferences.getInstance().isShowDesktopLyrics() && MusicPreferences.getInstance().isRennoVioLock(), palette);
    }
    
    /**
     * Stores all four values without checking them. A null palette would simply be handed back by
     * getArtwork.
     */
    public NotificationInfo(MediaItem mediaItem, boolean playing, boolean lyricShown, ColorPalette palette) 
    {
        this.mediaItem = mediaItem;
        this.playing   = playing;
        this.lyricShown = lyricShown;
        this.palette   = palette;
    }
    
    @Override
    public int getSmallIcon() { return R.drawable.notify_icon; }

    @Override
    public PendingIntent getVideoIntent(Context context)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // KEY_AUTO_PLAY records whether the player is playing when this intent is built, not when
        // the user taps it.
        intent.putExtra("KEY_AUTO_PLAY", PlayerManager.getInstance().isPlaying());
        // The activity is started in a new task, since the launch comes from a notification rather
        // than from inside an existing activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code is the current time in milliseconds, truncated to an int, so calls in
        // different milliseconds produce separate PendingIntents rather than one shared one.
        // FLAG_UPDATE_CURRENT matters only when two calls land on the same code, in which case the
        // newer extras replace the older ones. FLAG_IMMUTABLE keeps whoever fires the intent from
        // changing it.
        return PendingIntent.getActivity(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getModeIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        // The mode button sends the music_action_random action string and attaches no extras.
        intent.setAction("music_action_random");
        intent.setPackage(context.getPackageName());
        // setFlags replaces any flags already on the intent, so FLAG_INCLUDE_STOPPED_PACKAGES is
        // the only one set. Together with setPackage, this keeps delivery inside this app even
        // when it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Service actions go through NotificationIntents with the same time-based request code and
        // flag pair as the activity intents.
        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getNextIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_next");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getPreviousIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_previous");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public boolean isLyricShown() { return lyricShown; }

    /**
     * Local items get a day or night album placeholder depending on night. Every other item gets
     * one generic icon, whatever the width.
     */
    @Override
    public int getDefaultArtwork(int width, boolean night)
    {
        if (mediaItem.isLocal())
        {
            return night ? 
                R.drawable.notify_default_album_night : 
                R.drawable.notify_default_album;
        }

        return R.drawable.ic_notify_default;
    }

    @Override
    public MediaItem getMediaItem() { return mediaItem; }

    @Override
    public String getTitle() { return mediaItem.getTitle2(); }

    /**
     * Local items show their artist.
     */
    @Override
    public String getDescription()
    {
        // Non-local items show the duration through TimeFormatter instead of an artist.
        if (mediaItem.isLocal())
            return mediaItem.getArtist();

        return TimeFormatter.format(mediaItem.getDuration());
    }

    @Override
    public PendingIntent getFavoriteIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        // Only the action string is sent; no item id or favourite state is attached to the intent.
        intent.setAction("opraton_action_change_favourite");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public boolean isPlaying() { return playing; }

    @Override
    public PendingIntent getPlayPauseIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_play_pause");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String getSubText() { return mediaItem.getAlbum(); }

    @Override
    public PendingIntent getLyricIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        // The desktop lyric button is shown only when lyricShown is true, and it uses the same
        // service path as the playback buttons.
        intent.setAction("ACTION_DESK_LRC_LOCK");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Read from the item on each call, unlike isPlaying and isLyricShown, which are frozen at
     * construction.
     */
    @Override
    public boolean isFavorite() { return mediaItem.isFavorite(); }

    @Override
    public ColorPalette getArtwork(int type) { return palette; }

    @Override
    public PendingIntent getStopIntent(Context context)
    {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_stop");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        return NotificationIntents.createServicePendingIntent(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getMusicIntent(Context context)
    {
        // Unlike the video intent, this one carries no autoplay extra.
        Intent intent = new Intent(context, MusicPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(context, 
            (int)System.currentTimeMillis(), intent, 
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
