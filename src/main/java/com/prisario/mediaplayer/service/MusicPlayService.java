/*
 * Keeps playback alive in a foreground service that is driven through sendAction, which turns each
 * action into a start intent handled in onStartCommand. Every start rebuilds the notification.
 * When the current item changes, the service clears the artwork and the notification creator and
 * starts an asynchronous Glide load. That load returns through updateArtwork, which refreshes both
 * the session metadata and the notification. The static running flag, set in onCreate and cleared
 * in onDestroy, decides how sendAction starts the service and whether an exit is sent at all.
 * onCreate and onDestroy also feed stateHandler a start and a stop event.
 */
package com.prisario.mediaplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioController;
import app.audio.HeadsetEventHandler;
import app.mediasession.PlaybackSessionCallback;
import app.mediasession.RemoteImageTarget;
import app.notification.NotificationCreator;
import app.notify.NotificationInfo;
import app.player.PlayerManager;
import app.playmode.PlayModes;
import app.widget.WidgetUtils;
import app.lrc.RennoVioManager;
import image.glide2.ColorPalette;
import image.glide2.ImageLoadUtils;
import util.AppHolder;
import util.DebugConfig;

/**
 * The foreground service that keeps music (and video played in the background) alive. It shows
 * the playback notification, feeds the media session and carries out the actions sent by the
 * notification, the widgets and the rest of the app (see sendAction).
 */
public class MusicPlayService extends Service {
    /**
     * The same id is used for startForeground and for the cancel in exit, so each rebuild replaces
     * a single notification.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * True from onCreate until onDestroy. It is static so callers can check it without a service
     * instance.
     */
    private static boolean running;

    private final HeadsetEventHandler stateHandler = new HeadsetEventHandler();
    private NotificationCreator notificationCreator;
    private MediaItem artworkItem;
    private ColorPalette artwork = ColorPalette.empty();

    public static boolean isRunning() {
        return running;
    }

    /**
     * Starts the service if needed and hands it the action. An exit is not worth starting it for.
     */
    public static void sendAction(Context context, String action) {
        if (!running && "opraton_action_exit".equals(action)) {
            return;
        }
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        try {
            // On API 26 and later only a service that is not yet running needs
            // startForegroundService. A running one gets a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !running) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // A start that fails is logged and the action is dropped.
            DebugConfig.logError("MusicPlayService", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        PlaybackSessionCallback.getInstance().activate();
        // The service counts as the one user of media buttons, shake, headset and lyric window.
        stateHandler.onHeadsetStateChanged(new AppHolder.StateEvent(6, 0, AppHolder.getInstance().getStartedCount(), 1));
        // Registered after the initial event, so stateHandler hears later changes until onDestroy
        // removes it.
        AppHolder.getInstance().addStateListener(stateHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action. The notification is still refreshed, but no action
        // runs.
        String action = intent == null ? null : intent.getAction();
        if ("opraton_action_exit".equals(action)) {
            exit();
            // Returns before updateNotification, so the service does not re-enter the foreground
            // while stopping.
            return START_NOT_STICKY;
        }
        // A service started with startForegroundService must go to the foreground on every start.
        updateNotification();
        if (action != null) {
            handleAction(action, intent);
        }
        return START_NOT_STICKY;
    }

    private void handleAction(String action, Intent intent) {
        PlayerManager manager = PlayerManager.getInstance();
        switch (action) {
            case "music_action_previous":
                manager.playPrevious();
                break;
            case "music_action_play_pause":
                manager.togglePlayPause();
                break;
            case "music_action_next":
                manager.playNext();
                break;
            case "music_action_stop":
                // Stops playback; AudioController then sends the exit action.
                manager.exitPlayer();
                break;
            case "music_action_change_music":
                // Queue index to play. A missing value (-1) or an out-of-range index is ignored.
                int position = intent.getIntExtra("music_action_data", -1);
                if (position >= 0 && position < manager.getQueueSize()) {
                    manager.playFromList(null, position, 2);
                }
                break;
            case "music_action_random":
            case "opraton_action_change_mode":
                // Both actions advance to the next play mode.
                manager.setSettings(PlayModes.getNextMode());
                break;
            case "opraton_action_change_favourite":
                manager.toggleFavorite(manager.getCurrentItem());
                break;
            case "music_action_change_widget_skin":
                WidgetUtils.cycleSkin(intent.getIntExtra("music_action_data", 0));
                AudioController.getInstance().updateWidget();
                break;
            case "ACTION_NOTIFICATION_STYLE":
                // The style preferences changed: the next build picks the creator again.
                notificationCreator = null;
                updateNotification();
                break;
            case "ACTION_DESK_LRC_LOCK":
                RennoVioManager.getInstance().setRennoVioLocked(false);
                // Rebuilt so the notification reflects the new lock state.
                updateNotification();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the notification for the current item. The artwork is loaded once per item and comes
     * back through updateArtwork.
     */
    private void updateNotification() {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // artworkItem starts null, so the first build always counts as a new item, and each change
        // of item triggers one artwork load.
        if (!item.equals(artworkItem)) {
            artworkItem = item;
            artwork = ColorPalette.empty();
            // A new item also gets a new creator, because NotificationCreator.create receives the
            // first info built for that item.
            notificationCreator = null;
            // Metadata is sent at once without a bitmap, so the session shows the new item before
            // the artwork arrives.
            PlaybackSessionCallback.getInstance().updateMetadata(item, null);
            loadArtwork(item);
        }
        showNotification(item);
    }

    private void loadArtwork(MediaItem item) {
        try {
            Glide.with(getApplicationContext()).asBitmap().load(ImageLoadUtils.getMediaItemArtUri(item))
                    .into(new RemoteImageTarget(this, item));
        } catch (Exception e) {
            DebugConfig.logError("MusicPlayService", e);
        }
    }

    /**
     * Called by RemoteImageTarget once the artwork of the still current item is loaded (null when
     * it has none).
     */
    public void updateArtwork(MediaItem item, Bitmap bitmap) {
        // A recycled bitmap is treated as no artwork.
        if (bitmap != null && !bitmap.isRecycled()) {
            artwork = new ColorPalette(bitmap, new Palette.Builder(bitmap).generate());
        } else {
            artwork = ColorPalette.empty();
        }
        PlaybackSessionCallback.getInstance().updateMetadata(item, bitmap);
        showNotification(item);
    }

    private void showNotification(MediaItem item) {
        boolean playing = PlayerManager.getInstance().isPlaying();
        // Session playing state is taken from the player on every build, so it follows each
        // notification refresh.
        PlaybackSessionCallback.getInstance().setPlaying(item.getMediaType(), playing);
        NotificationInfo info = new NotificationInfo(item, playing, artwork);
        if (notificationCreator == null) {
            // Built lazily from the current info and the night mode. It is dropped on an item
            // change and on the style action, and reused otherwise.
            notificationCreator = NotificationCreator.create(this, info, isDarkTheme());
        }
        try {
            Notification notification = notificationCreator.createNotification(info);
            // Calling startForeground on each build both updates the notification and keeps the
            // service in the foreground. From API 29 on, the media playback type is passed.
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK : 0);
        } catch (Exception e) {
            DebugConfig.logError("MusicPlayService", e);
        }
    }

    private boolean isDarkTheme() {
        // Only the night-mode bits of uiMode are compared, so an undefined night mode counts as
        // light.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private void exit() {
        // Leaves the foreground and cancels the notification by id before stopSelf.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Cleared first, so a sendAction during teardown starts a new service instead of treating
        // this one as running.
        running = false;
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        PlaybackSessionCallback.getInstance().deactivate();
        AppHolder.getInstance().removeStateListener(stateHandler);
        // Matches the start event sent in onCreate and is delivered after the listener has been
        // removed.
        stateHandler.onHeadsetStateChanged(new AppHolder.StateEvent(7, 0, AppHolder.getInstance().getStartedCount(), 1));
        super.onDestroy();
    }
}
