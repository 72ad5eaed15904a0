/*
 * Keeps one lazily created MediaSessionCompat for the player and serves as its callback, so system
 * transport controls and media buttons reach PlayerManager. The session is built on first need by
 * ensureSession, which getSession, updateMetadata, setPlaying and activate call;
 * updatePlaybackState and setSpeed publish only once a session is already ready. The state field
 * gates every use: publishing methods do nothing unless it is 1, and deactivate releases the
 * session and sets it back to 0 so the next call builds a new one. Playback state, speed and rate
 * are held here and republished when one changes.
 */
package app.mediasession;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MediaButtonReceiver;

import app.player.PlayerManager;

import app.audio.AudioController;

import util.AppHolder;
import util.DebugConfig;

public class PlaybackSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Volatile so threads see a fully built instance once the double-checked lock in getInstance
     * has set the field.
     */
    private static volatile PlaybackSessionCallback instance;
    private MediaSessionCompat session;
    // 0: not created yet, 1: ready, 2: creation failed
    private int state;

    /**
     * Last value set by setPlaying; until then it is 0, which is STATE_NONE.
     */
    private int playbackState;
    /**
     * Speed applies to source type 0 and rate to any other; every publishing method picks between
     * them by that test.
     */
    private float speed = 1.0f;
    private float rate = 1.0f;

    private PlaybackSessionCallback() {

    }

    /**
     * Only state 0 triggers an attempt, so state 2 after a failure is final, since deactivate
     * resets only a ready session. A null application returns with state still 0, so a later call
     * tries again.
     */
    private void ensureSession() {
        if (this.state == 0) {
            // Refreshed from AudioController on each call made while no session exists, before
            // taking the lock.
            speed = AudioController.getInstance().getSpeed();
            synchronized (PlaybackSessionCallback.class) {
                if (this.state == 0) {
                    try {
                        Context context = AppHolder.getInstance().getApplication();
                        if (context == null) {
                            return;
                        }
                        ComponentName componentName = new ComponentName(context, MediaButtonReceiver.class);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        intent.setComponent(componentName);

                        // The media button intent targets MediaButtonReceiver explicitly; newer
                        // Android releases require a mutability flag on pending intents.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        this.session = new MediaSessionCompat(context, context.getPackageName() + ".MUSIC", componentName, pendingIntent);
                        // Registering this object as the callback routes the session's transport
                        // commands to the overrides below.
                        this.session.setCallback(this);
                        this.session.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
                        this.state = 1;
                    } catch (Exception e) {
                        this.state = 2;
                    }
                }
            }
        }
    }

    public static PlaybackSessionCallback getInstance() {
        if (instance == null) {
            synchronized (PlaybackSessionCallback.class) {
                if (instance == null) {
                    instance = new PlaybackSessionCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance().exitPlayer();
    }

    /**
     * May return null when creation failed or no application was available.
     */
    public MediaSessionCompat getSession() {
        ensureSession();
        return session;
    }

    public boolean isActive() {
        return state == 1;
    }

    public void updateMetadata(MediaItem mediaItem, Bitmap bitmap) {
        ensureSession();
        if (state == 1) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaItem.getTitle2());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaItem.getArtist());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaItem.getAlbum());
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaItem.getDuration());
            // Audio items fill album artist with the artist; other items fill genre instead.
            builder.putString(mediaItem.isAudio() ? MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST : MediaMetadataCompat.METADATA_KEY_GENRE, mediaItem.isAudio() ? mediaItem.getArtist() : mediaItem.getGenre());
            session.setMetadata(builder.build());
        }
    }

    /**
     * Does not create the session, so nothing is published until another call has made one; the
     * position comes from the caller.
     */
    public void updatePlaybackState(int sourceType, long position) {
        if (state == 1) {
            try {
                // Advertises play, pause, stop, seek and skip in both directions, the same set
                // setSpeed and setPlaying publish.
                PlaybackStateCompat sessionState = new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(playbackState, position, sourceType == 0 ? speed : rate)
                        .build();
                session.setPlaybackState(sessionState);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * The stored value is kept even when no session exists and is used once one is ready.
     */
    public void setSpeed(int sourceType, float speed) {
        if (sourceType == 0) {
            this.speed = speed;
        } else {
            this.rate = speed;
        }
        if (state == 1) {
            try {
                PlaybackStateCompat sessionState = new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(playbackState, PlayerManager.getInstance().getPosition(), sourceType == 0 ? this.speed : rate)
                        .build();
                session.setPlaybackState(sessionState);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * The state is stored before ensureSession, so it is what gets published even on the call that
     * builds the session.
     */
    public void setPlaying(int sourceType, boolean playing) {
        playbackState = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        ensureSession();
        if (state == 1) {
            try {
                PlaybackStateCompat sessionState = new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(playbackState, PlayerManager.getInstance().getPosition(), sourceType == 0 ? speed : rate)
                        .build();
                session.setPlaybackState(sessionState);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    public void activate() {
        ensureSession();
        if (state == 1) {
            try {
                session.setActive(true);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * A released session cannot be reused, so state returns to 0 in finally, even if release
     * throws, and ensureSession builds a new one next time.
     */
    public void deactivate() {
        if (state == 1) {
            try {
                session.setActive(false);
                session.release();
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            } finally {
                state = 0;
            }
        }
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        Application application = AppHolder.getInstance().getApplication();
        if (application != null) {
            MediaButtonReceiver.handleIntent(application, mediaButtonIntent);
        }
        return true;
    }

    @Override
    public void onPause() {
        // Both onPause and onPlay toggle, so the result depends on the player's current state
        // rather than on the command.
        PlayerManager.getInstance().togglePlayPause();
    }

    @Override
    public void onPlay() {
        PlayerManager.getInstance().togglePlayPause();
    }

    @Override
    public void onSeekTo(long position) {
        PlayerManager.getInstance().seekTo((int) position, false);
        // Republishes with the sought position, passing the current item's media type as the
        // source type that picks speed or rate.
        updatePlaybackState(PlayerManager.getInstance().getCurrentItem().getMediaType(), position);
    }

    @Override
    public void onSkipToNext() {
        PlayerManager.getInstance().playNext();
    }

    @Override
    public void onSkipToPrevious() {
        PlayerManager.getInstance().playPrevious();
    }
}
