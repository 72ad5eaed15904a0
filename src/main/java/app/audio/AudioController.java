/*
 * A lazily created singleton that sits between the queue in PlayerManager and a BassPlayer it
 * owns. It also acts as that player's VideoOutput, so prepare, progress, play-state, completion
 * and finish callbacks come back here. Queue operations hand it a PlayerQueue.QueueResult, which
 * it turns into player commands and then passes to handleQueueResult. That method posts
 * MainThreadBus events, refreshes the notification and widget, and sends metadata broadcasts. Many
 * entry points re-post themselves through MainHandler when called off the main thread. The
 * listener list, the sleep-timer flag and the play-next-pending flag are shared by the callback
 * and command paths.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.database.MediaDatabase;
import app.media.util2.MusicPreferences;
import app.mediasession.PlaybackSessionCallback;
import app.player.BassPlayer;
import app.player.CompleteInfo;
import app.player.PlayerEngine;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.player.VideoDisplay;
import app.playmode.PlayMode;
import app.playmode.PlayModes;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.ConfigurationListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DebugConfig;
import util.FileUtil;
import app.util.FlagUtil;
import util.ListUtil;
import util.MainHandler;
import util.ToastUtil;

import executor.BackgroundExecutor;
import task.DelayedTasks;

import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;

import display.MediaDisplayEvent;
import playerevent.ModeChangeEvent;
import event.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.SpeedChangeEvent;
import event.PlayRequestEvent;

import audio.PlayStateHolder;

import mainthread.MainThreadBus;

public class AudioController implements PlayerEngine.VideoOutput {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction has finished.
     */
    private static volatile AudioController instance;
    /**
     * One shared Runnable instance, so playDelayed and stopPlayback can remove a pending run by
     * identity before posting again or stopping.
     */
    private Runnable delayedPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playCurrent();
        }
    };
    private Context context;
    /**
     * Raw list holding ConfigurationListener objects. addListener keeps entries unique, and
     * dispatchCustomEvent walks it in insertion order.
     */
    private final List listeners;
    /**
     * The constructor registers this controller as the player's event listener, which is where
     * onPrepared, onProgress, onComplete and onFinished come from.
     */
    private final BassPlayer playerCore;

    private PlayRecordHelper historyRecorder;

    /**
     * Read by the delayed task in onComplete, which calls playPrevious instead of playNext while
     * it is true. It is cleared whenever the current item is replaced or playback finishes.
     */
    private boolean playNextPending;
    /**
     * Set by enableSleepTimer. While true, onFinished stops after the current item instead of
     * advancing. cancelSleepTimer, stopSleepTimer and onFinished reset it.
     */
    private boolean sleepTimerActive;

    private AudioController() {
        context = AppHolder.getInstance().getContext();
        listeners = new LinkedList();
        playerCore = new BassPlayer(context);
        playerCore.setEventListener(this);
        historyRecorder = new PlayRecordHelper();
    }

    /**
     * Sends the metadata broadcast only for items whose isLocal() is true. The extras carry the
     * item's id, title, album, artist, duration and this app's package name.
     */
    private void broadcastMetaChanged(MediaItem mediaEntity) {
        if (mediaEntity.isLocal()) {
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("id", mediaEntity.getId());
            intent.putExtra("track", mediaEntity.getTitle2());
            intent.putExtra("album", mediaEntity.getAlbum());
            intent.putExtra("artist", mediaEntity.getArtist());
            intent.putExtra("duration", mediaEntity.getDuration());
            intent.putExtra("package", this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Carries the same extras as broadcastMetaChanged plus a "playing" flag. onPlayStateChanged
     * calls it with the queue's current item.
     */
    private void broadcastPlayStateChanged(MediaItem mediaEntity, boolean play) {
        if (mediaEntity.isLocal()) {
            Intent intent = new Intent("com.android.music.playstatechanged");
            intent.putExtra("id", mediaEntity.getId());
            intent.putExtra("track", mediaEntity.getTitle2());
            intent.putExtra("album", mediaEntity.getAlbum());
            intent.putExtra("artist", mediaEntity.getArtist());
            intent.putExtra("duration", mediaEntity.getDuration());
            intent.putExtra("package", this.context.getPackageName());
            intent.putExtra("playing", play);
            this.context.sendBroadcast(intent);
        }
    }

    private void clearPlayNextPending() {
        if (playNextPending) {
            playNextPending = false;
        }
    }

    /**
     * On the main thread it calls onCustomEvent on each listener synchronously. Called from any
     * other thread, it re-posts itself through MainHandler and goes through the main-thread check
     * again there.
     */
    public void dispatchCustomEvent(final Object event) {
        if (BackgroundExecutor.isMainThread()) {
            for (ConfigurationListener listener : (List<ConfigurationListener>) listeners) {
                listener.onCustomEvent(event);
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AudioController.this.dispatchCustomEvent(event);
            }
        });
    }

    /**
     * Each of these names, along with setPlayState, submitTask and notifyUpdate, ends in
     * dispatchCustomEvent, so listeners receive the object the same way whichever name the caller
     * used.
     */
    public void post(Object event) { dispatchCustomEvent(event); }

    public void postEvent(Object event) { dispatchCustomEvent(event); }

    public void notifyEvent(Object event) { dispatchCustomEvent(event); }

    public void notifyQueueChanged(Object event) { dispatchCustomEvent(event); }

    public void notifyChange(Object event) { dispatchCustomEvent(event); }

    public void onDownloadResult(Object event) { dispatchCustomEvent(event); }

    public void setPlayState(Object state) { dispatchCustomEvent(state); }

    /**
     * A task for the screens (e.g. an ArtworkSaveTask) goes out as a custom event too.
     */
    public void submitTask(Object task) { dispatchCustomEvent(task); }

    /**
     * Bus events (MusicListChangedEvent) go to the MainThreadBus subscribers instead.
     */
    public void sendEvent(Object event) { MainThreadBus.getInstance().post(event); }

    public void register(ConfigurationListener listener) { addListener(listener); }

    public void unregister(ConfigurationListener listener) { removeListener(listener); }

    public void notifyUpdate(String event) { dispatchCustomEvent(event); }

    /**
     * Unlike the aliases above, these post a MusicListChangedEvent on MainThreadBus rather than
     * calling the listeners.
     */
    public void notifyChanged() { notifyMusicListChanged(); }

    public void notifyListChanged() { notifyMusicListChanged(); }

    /**
     * When the queue is empty, loads the items of a MediaSet with id -1 from MediaDatabase.
     * Because the id is negative, the third argument is true. The items go to playFromList
     * starting at index 0. If the database returns nothing, the queue stays empty and playCurrent
     * shows its empty-list toast.
     */
    private void ensureQueueNotEmpty() {
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            MediaSet mediaSet = new MediaSet(-1);
            PlayerManager.getInstance().playFromList(MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0), 0, 2);
        }
    }

    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
        }
        return instance;
    }

    private PlayerController getPlaylist() {
        return PlayerManager.getInstance().getPlaylist();
    }

    /**
     * Posts the mode read back from PlayerManager, so it follows the value that setAudioMode has
     * just saved.
     */
    private void notifyModeChanged() {
        if (DebugConfig.DEBUG) {
            Log.v("AudioController", "notifyModeChanged");
        }
        MainThreadBus.getInstance().post(ModeChangeEvent.create(getAudioMode()));
        updateWidget();
    }

    /**
     * The notification is rebuilt by MusicPlayService in response to the action sent here.
     */
    private void updateNotification(String reason) {
        MusicPlayService.sendAction(context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * The contains check uses equals, so a listener that is registered twice is stored once and
     * called once per event.
     */
    public void addListener(ConfigurationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Resets the display first. When the replay-song preference is on, the mode flags are
     * rewritten: if flag 2 is set it is removed and replaceFlag(…, 4, 1) is applied, otherwise
     * flag 4 is added. The player restarts only when the current data changed, then the result
     * goes through handleQueueResult. Off the main thread, the call is re-posted.
     */
    public void applyPlayMode(final PlayerQueue.QueueResult queueResult, int mode) {
        if (BackgroundExecutor.isMainThread()) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
            if (MusicPreferences.getInstance().isReplaySong()) {
                if (FlagUtil.hasFlag(mode, 2)) {
                    mode = FlagUtil.replaceFlag(FlagUtil.removeFlag(mode, 2), 4, 1);
                } else {
                    mode = FlagUtil.addFlag(mode, 4);
                }
            }
            if (queueResult.isDataChanged()) {
                clearPlayNextPending();
                playerCore.playItem(getCurrentMusic(), mode);
            }
            handleQueueResult(queueResult);
            return;
        }
        // mode is reassigned above, so the anonymous Runnable needs a final copy.
        final int finalMode = mode;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyPlayMode(queueResult, finalMode);
            }
        });
    }

    /**
     * If the queue is now empty, it clears the display, exits the player and the service, and
     * reports the result. Otherwise it plays through playInternal only when isPlaying is true. Off
     * the main thread, it re-posts itself.
     */
    public void applyQueueSelection(final PlayerQueue.QueueResult queueResult, final boolean isPlaying) {
        if (BackgroundExecutor.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                exitPlayer(true);
                handleQueueResult(queueResult);
            } else if (isPlaying) {
                PlayerManager.getInstance().playInternal(queueResult, false);
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyQueueSelection(queueResult, isPlaying);
            }
        });
    }

    /**
     * Acts only while the timer flag is set, so calling it on every playback change shows the
     * toast only once. Most paths that change the current item call it first, which means a new
     * selection cancels a running timer.
     */
    public void cancelSleepTimer() {
        if (sleepTimerActive) {
            sleepTimerActive = !sleepTimerActive;
            SleepTimer.getInstance().cancel();
            ToastUtil.showToast(context, R.string.sleep_close);
        }
    }

    /**
     * Builds a probe MediaItem carrying only the id and the folder. The updater copies that folder
     * onto each queue entry that updateItems selects for the probe.
     */
    public void createMusicWithName(int itemId, final String artworkPath) {
        MediaItem item = new MediaItem();
        item.setId(itemId);
        item.setFolder(artworkPath);
        updateMusic(item, new PlayerQueue.QueueUpdater() {
            @Override
            public void update(Object mediaEntity, Object replacement) {
                ((MediaItem) mediaEntity).setFolder(((MediaItem) replacement).getFolder());
            }
        });
    }

    public void enableSleepTimer() {
        sleepTimerActive = true;
    }

    /**
     * Turns off auto-play in AudioFocusHelper before stopping, and passes the service exit to the
     * stop call as its callback. exitService false stops playback but leaves the service running.
     */
    public void exitPlayer(final boolean exitService) {
        cancelSleepTimer();
        AudioFocusHelper.getInstance().setAutoPlay(false);
        playerCore.stop(false, new Runnable() {
            @Override
            public void run() {
                if (exitService) {
                    MusicPlayService.sendAction(context, "opraton_action_exit");
                }
            }
        });
    }

    public PlayMode getAudioMode() {
        return PlayerManager.getInstance().getSettings();
    }

    private MediaItem getCurrentMusic() {
        return PlayerManager.getInstance().getCurrentItem();
    }

    /**
     * Returns the same playerCore.getPosition() value that seekBy adds its offset to.
     */
    public int getCurrentIndex() {
        return playerCore.getPosition();
    }

    public List getListeners() {
        return listeners;
    }

    public int getQueueSize() {
        return getPlaylist().getCount();
    }

    /**
     * Reads playerCore.getVolume() and maps any negative reading to 1.0. For example, -1 returns
     * 1.0 and 1.25 returns 1.25. setSpeed writes this same value through setVolume.
     */
    public float getSpeed() {
        float volume = playerCore.getVolume();
        if (volume < 0.0f) {
            return 1.0f;
        }
        return volume;
    }

    public float getVolume(int index) {
        return playerCore.getVolumeAt(index);
    }

    /**
     * On success, the player restarts with mode 5 only if its loaded item differs from the queue's
     * current item. On failure, the current item is replayed with mode 12 and the result is
     * replaced by QueueResult.of(true, false) before the common handling.
     */
    public void handleFavoriteResult(PlayerQueue.QueueResult queueResult) {
        if (queueResult.isSucceed()) {
            if (!isCurrentMusic(playerCore.getCurrentItem())) {
                playerCore.playItem(getCurrentMusic(), 5);
            }
        } else {
            playerCore.playItem(getCurrentMusic(), 12);
            queueResult = PlayerQueue.QueueResult.of(true, false);
        }
        handleQueueResult(queueResult);
    }

    /**
     * Does nothing unless the result succeeded and either the queue or the data changed. A
     * queue-only change refreshes the widget here, because the data branch reaches updateWidget
     * through notifyMusicChanged. A data change refreshes the notification, posts
     * MusicChangedEvent and sends the metadata broadcast.
     */
    public void handleQueueResult(PlayerQueue.QueueResult queueResult) {
        if (DebugConfig.DEBUG) {
            Log.v("AudioController", queueResult.toString());
        }
        if (queueResult.isSucceed() && (queueResult.isQueueChanged() || queueResult.isDataChanged())) {
            if (queueResult.isQueueChanged()) {
                notifyMusicListChanged();
                if (!queueResult.isDataChanged()) {
                    updateWidget();
                }
            }
            if (queueResult.isDataChanged()) {
                MediaItem currentMusic = getCurrentMusic();
                updateNotification("handleQueueResult");
                notifyMusicChanged(currentMusic);
                broadcastMetaChanged(currentMusic);
            }
        }
    }

    /**
     * Objects.equals makes a null current item equal to a null argument, and avoids dereferencing
     * either one.
     */
    public boolean isCurrentMusic(MediaItem mediaItem) {
        return Objects.equals(getCurrentMusic(), mediaItem);
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns playerCore.isReady(). togglePlayPause calls stopPlayback when this is true, and the
     * removal and filter paths use it to choose between modes 1 and 8.
     */
    public boolean isPaused() {
        return playerCore.isReady();
    }

    public boolean isPlaying() {
        return playerCore.isPlaying();
    }

    public boolean isFavorite() {
        return MediaUtils.isSpecialItem(getCurrentMusic());
    }

    public void notifyMusicChanged(MediaItem currentMusic) {
        if (DebugConfig.DEBUG) {
            Log.v("AudioController", "notifyMusicChanged");
        }
        MainThreadBus.getInstance().post(MusicChangedEvent.create(currentMusic));
        updateWidget();
    }

    public void notifyMusicListChanged() {
        if (DebugConfig.DEBUG) {
            Log.v("AudioController", "notifyMusicListChanged");
        }
        // The -1, -1 arguments differ from syncQueue's 0, -9 targeted reload.
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(-1, -1));
    }

    /**
     * Called when a drag in the queue screen ends: the views that show the queue (set -9) reload
     * it in its new order.
     */
    public void syncQueue() {
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -9));
    }

    /**
     * Has the same body as onQueueEdited. On a data change, the display is reset unless its type
     * is 3, the flags and timer are cleared, and the player restarts with the controller's current
     * item using mode 5. This path reads the current item from the passed controller, not from
     * PlayerManager.
     */
    public void onRemoveSongsDone(PlayerQueue.QueueResult queueResult, PlayerController playerController) {
        if (queueResult.isDataChanged()) {
            if (PlayerManager.getInstance().getDisplay().getType() != 3) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
            }
            clearPlayNextPending();
            cancelSleepTimer();
            playerCore.playItem(playerController.getCurrentItem(), 5);
        }
        handleQueueResult(queueResult);
    }

    /**
     * Identical to onRemoveSongsDone, including the exception for display type 3 and the restart
     * with mode 5 using the passed controller's current item.
     */
    public void onQueueEdited(PlayerQueue.QueueResult queueResult, PlayerController playerController) {
        if (queueResult.isDataChanged()) {
            if (PlayerManager.getInstance().getDisplay().getType() != 3) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
            }
            clearPlayNextPending();
            cancelSleepTimer();
            playerCore.playItem(playerController.getCurrentItem(), 5);
        }
        handleQueueResult(queueResult);
    }

    @Override
    public void onPlayStateChanged(final boolean play) {
        // PlayStateHolder is updated before the notification, widget, bus event and broadcast, so
        // those all follow the new state.
        PlayStateHolder.update(play);
        updateNotification("onPlayStateChanged");
        updateWidget();
        MainThreadBus.getInstance().post(MusicStateEvent.create(play, false));
        broadcastPlayStateChanged(getCurrentMusic(), play);
    }

    /**
     * The timer and pending flag are cleared only on a data change, but the display reset and the
     * restart always happen. The restart uses mode 5 when replay-song is on and 1 otherwise.
     */
    public void onPlayListReplaced(final PlayerQueue.QueueResult queueResult) {
        if (queueResult.isDataChanged()) {
            clearPlayNextPending();
            cancelSleepTimer();
        }
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
        playerCore.playItem(getCurrentMusic(), MusicPreferences.getInstance().isReplaySong() ? 5 : 1);
        handleQueueResult(queueResult);
    }

    /**
     * The mode is (isPaused() ? 1 : 8) | 4. For example, isPaused true gives 1 | 4 = 5, and false
     * gives 8 | 4 = 12.
     */
    public void handleFilterResult(PlayerQueue.QueueResult queueResult) {
        if (queueResult.isDataChanged()) {
            ToastUtil.showToast(context, R.string.filter_playing_song_tips);
            playerCore.playItem(getCurrentMusic(), (isPaused() ? 1 : 8) | 4);
        }
        handleQueueResult(queueResult);
    }

    @Override
    public void onProgress(int duration, int position) {
        MusicProgressEvent musicProgressEvent = MusicProgressEvent.create(position);
        MainThreadBus.getInstance().post(musicProgressEvent);
        // Only the position is forwarded, both to the bus event and to the history recorder.
        historyRecorder.onPlayProgress(position);
    }

    @Override
    public void onComplete(final CompleteInfo completeInfo) {
        String charSequence;
        MediaItem mediaItem = completeInfo.getMediaItem();
        if (!TextUtils.isEmpty(mediaItem.getTitle2())) {
            if (completeInfo.getErrorCode() == 2) {
                charSequence = this.context.getString(R.string.invalid_music_format, mediaItem.getTitle2());
            } else if (completeInfo.getErrorCode() == 1) {
                charSequence = this.context.getString(R.string.invalid_music_not_exists, mediaItem.getTitle2());
            } else {
                charSequence = this.context.getString(R.string.invalid_music, mediaItem.getTitle2());
            }
            ToastUtil.showTextToast(this.context, charSequence);
        }
        if (completeInfo.isPlayingWhenComplete()) {
            DelayedTasks.postDelayed("TAG_PLAY_NEXT", new Runnable() {
                @Override
                public void run() {
                    if (completeInfo.getErrorCode() == 3) {
                        PlayerManager.getInstance().playNext(true);
                    } else if (AudioController.this.playNextPending) {
                        PlayerManager.getInstance().playPrevious();
                    } else {
                        PlayerManager.getInstance().playNext(true);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onFinished() {
        clearPlayNextPending();
        if (sleepTimerActive) {
            sleepTimerActive = false;
            seekTo(0, false);
            SleepTimer.getInstance().onFinish();
        } else if (PlayModes.getModeKind(getAudioMode()) == 4) {
            seekTo(0, false);
            handleQueueResult(PlayerQueue.QueueResult.of(true, false));
            resetPlayer();
        } else {
            PlayerQueue.QueueResult shuffle = getPlaylist().moveToNext(true);
            PlayerManager.getInstance().playInternal(shuffle, true);
            // When moving on did not change the data, the same item is rewound directly on the
            // player. It then goes through playNext for mode kind 1 and resume for other modes.
            // This path skips the notification refresh that seekTo performs.
            if (!shuffle.isDataChanged()) {
                playerCore.seekTo(0, false);
                if (PlayModes.getModeKind(getAudioMode()) == 1) {
                    playerCore.playNext();
                } else {
                    playerCore.resume();
                }
            }
        }
    }

    /**
     * The timer and pending flag are cleared and the display emptied even when the data is
     * unchanged. The player restarts with mode 8 only on a data change.
     */
    public void onPlayAllResult(PlayerQueue.QueueResult queueResult) {
        clearPlayNextPending();
        cancelSleepTimer();
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
        if (queueResult.isDataChanged()) {
            playerCore.playItem(getCurrentMusic(), 8);
        }
        handleQueueResult(queueResult);
    }

    public void onQueueRefreshed(PlayerQueue.QueueResult queueResult) {
        handleQueueResult(queueResult);
    }

    @Override
    public void onPrepared(final MediaItem mediaItem) {
        if (DebugConfig.DEBUG) {
            Log.e("AudioController", "onPrepared:" + mediaItem.getTitle2());
        }
        MainThreadBus.getInstance().post(MediaPreparedEvent.create(mediaItem, false));
        mediaItem.setLastPlayTime(System.currentTimeMillis());
        historyRecorder.recordRecentPlay(mediaItem);
    }

    /**
     * Order matters: an empty queue is filled first, so the empty-list toast appears only when the
     * database also had nothing. An empty path stops with a toast. If the player already holds
     * this item, it resumes instead of reloading.
     */
    public void playCurrent() {
        cancelSleepTimer();
        ensureQueueNotEmpty();
        if (getQueueSize() == 0) {
            ToastUtil.showToast(context, R.string.list_is_empty);
            return;
        }
        final MediaItem currentItem = getCurrentMusic();
        if (TextUtils.isEmpty(currentItem.getPath2())) {
            ToastUtil.showToast(context, R.string.invalid_music);
            return;
        }
        if (playerCore.hasMedia() && currentItem.equals(playerCore.getCurrentItem())) {
            playerCore.resume();
        } else {
            playerCore.playItem(currentItem, 1);
        }
        currentItem.setLastPlayTime(System.currentTimeMillis());
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                historyRecorder.recordRecentPlay(currentItem);
            }
        });
        // Posted only on the paths that reach playback; the two early returns skip it.
        MainThreadBus.getInstance().post(new PlayRequestEvent(true));
    }

    /**
     * Removing before posting keeps only the latest request. For example, playDelayed(300)
     * followed 100 ms later by playDelayed(500) plays once, 500 ms after the second call.
     */
    public void playDelayed(long delayMillis) {
        MainHandler.getInstance().remove(delayedPlayRunnable);
        MainHandler.getInstance().postDelayed(delayedPlayRunnable, delayMillis);
    }

    /**
     * Like applyQueueSelection, except that a non-empty queue always plays, without waiting for a
     * playing flag.
     */
    public void playQueueResult(final PlayerQueue.QueueResult queueResult) {
        if (BackgroundExecutor.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                exitPlayer(true);
                handleQueueResult(queueResult);
            } else {
                PlayerManager.getInstance().playInternal(queueResult, false);
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playQueueResult(queueResult);
            }
        });
    }

    public void removeListener(ConfigurationListener listener) {
        listeners.remove(listener);
    }

    public void removeMusicInFolder(String parentFolder) {
        // Wraps the single folder into a list so both entry points share the same main-thread
        // filter.
        removeMusicInFolders(ListUtil.toFolderList(parentFolder));
    }

    /**
     * An entry is removed when the parent folder of its path2 is in the list. If the current item
     * was removed, the new current item starts with mode 1 when isPaused() is true, or mode 8
     * otherwise. When the queue itself did not change, a list-changed event is still posted so
     * views reload.
     */
    public void removeMusicInFolders(final List list) {
        if (DebugConfig.DEBUG) {
            Log.d("AudioController", "removeMusicInFolders");
        }
        if (BackgroundExecutor.isMainThread()) {
            PlayerQueue.QueueResult queueResult = getPlaylist().removeIf(new PlayerQueue.QueueFilter() {
                @Override
                public boolean matches(Object mediaEntity, int index) {
                    return list.contains(FileUtil.getParentFolder(((MediaItem) mediaEntity).getPath2()));
                }
            });
            if (queueResult.isDataChanged()) {
                clearPlayNextPending();
                cancelSleepTimer();
                playerCore.playItem(getCurrentMusic(), isPaused() ? 1 : 8);
            }
            handleQueueResult(queueResult);
            if (!queueResult.isQueueChanged()) {
                notifyMusicListChanged();
                return;
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                removeMusicInFolders(list);
            }
        });
    }

    public void resetPlayer() {
        playerCore.release();
    }

    public void seekBy(int offset, boolean startPlaying) {
        // Clamped at 0 only. For example, position 3000 with offset = -5000 seeks to 0.
        int position = playerCore.getPosition() + offset;
        if (position < 0) {
            position = 0;
        }
        if (DebugConfig.DEBUG) {
            Log.e("devlog", "seekBy :" + position);
        }
        playerCore.seekTo(position, startPlaying);
    }

    /**
     * Routes through the player and then refreshes the notification, so the notification reflects
     * the new position.
     */
    public void seekTo(int position, boolean save) {
        playerCore.seekTo(position, save);
        updateNotification("seek");
    }

    /**
     * Saves the mode first, so both the notification and the ModeChangeEvent read back the new
     * mode.
     */
    public void setAudioMode(PlayMode playMode) {
        PlayModes.saveMode(playMode);
        updateNotification("setAudioMode");
        notifyModeChanged();
    }

    /**
     * The display goes to the player before MediaDisplayEvent is posted, so subscribers see a
     * display that is already attached.
     */
    public void setPlayList(VideoDisplay videoDisplay) {
        playerCore.setDisplay(videoDisplay);
        MainThreadBus.getInstance().post(MediaDisplayEvent.create(videoDisplay));
    }

    public void setPitch(float pitch, boolean save) {
        playerCore.setPitch(pitch);
        // The value is written to preferences only when save is true; otherwise the change lasts only
        // for the session.
        if (save) {
            MusicPreferences.getInstance().setPlayPitch(pitch);
        }
        // Rebuilds the listener payload from the value just set and getSpeed(); the trailing 1
        // tags this source, and setSpeed uses 2.
        dispatchCustomEvent(new PlaybackSpeedUtils.SpeedSettings(PlaybackSpeedUtils.speedToProgress(pitch), PlaybackSpeedUtils.tempoToProgress(getSpeed()), 1));
    }

    public void setGaplessPlayback(boolean flag) {
        playerCore.setGaplessPlayback(flag);
    }

    public void setVolumeFadeEnabled(boolean enabled) {
        // The flag is forwarded to playerCore.setRepeat.
        playerCore.setRepeat(enabled);
    }

    public void setSpeed(float speed, boolean save) {
        // The value is stored through the player's setVolume, which is what getSpeed reads back.
        // It is also passed to PlaybackSessionCallback.
        playerCore.setVolume(speed);
        PlaybackSessionCallback.getInstance().setSpeed(0, speed);
        // The preference is persisted only when save is true.
        if (save) {
            MusicPreferences.getInstance().setPlaySpeed(speed);
        }
        MainThreadBus.getInstance().post(SpeedChangeEvent.create(speed));
        // The pitch half of the payload is read back through getVolume(0). The trailing 2 marks
        // this source, where setPitch uses 1.
        dispatchCustomEvent(new PlaybackSpeedUtils.SpeedSettings(PlaybackSpeedUtils.speedToProgress(getVolume(0)), PlaybackSpeedUtils.tempoToProgress(speed), 2));
    }

    public void setVolumeDefault(float leftVolume, float rightVolume) {
        // The third argument is fixed to true here, while setVolumeRaw passes the caller's flag
        // and uses one value for both channels.
        playerCore.setVolumeWithLock(leftVolume, rightVolume, true);
    }

    public void setVolumeRaw(float volume, boolean suspendEqualizer) {
        playerCore.setVolumeWithLock(volume, volume, suspendEqualizer);
    }

    /**
     * Unlike cancelSleepTimer, this calls SleepTimer.onFinish rather than cancel, and shows no
     * toast.
     */
    public void stopSleepTimer() {
        if (sleepTimerActive) {
            sleepTimerActive = !sleepTimerActive;
            SleepTimer.getInstance().onFinish();
        }
    }

    public void stopPlayback() {
        // Removing the pending delayed play stops an earlier playDelayed from restarting playback
        // after this call.
        MainHandler.getInstance().remove(delayedPlayRunnable);
        cancelSleepTimer();
        playerCore.playNext();
        MainThreadBus.getInstance().post(new PlayRequestEvent(false));
    }

    /**
     * Also cancels the sleep timer, then calls the player's playNextPaused.
     */
    public void suspendPlayer() {
        cancelSleepTimer();
        playerCore.playNextPaused();
    }

    /**
     * Chooses stopPlayback when isPaused() (playerCore.isReady()) is true, and playCurrent
     * otherwise.
     */
    public void togglePlayPause() {
        if (isPaused()) {
            stopPlayback();
        } else {
            playCurrent();
        }
    }

    /**
     * Every entry that updateMatching selects gets artworkPath as its folder. Unlike updateMusic,
     * this runs on the caller's thread.
     */
    public void updateAlbum(List list, final String artworkPath) {
        if (DebugConfig.DEBUG) {
            Log.d("AudioController", "updateMusicSetAlbum");
        }
        updateMusicList(list, new PlayerQueue.QueueUpdater() {
            @Override
            public void update(Object mediaEntity, Object obj) {
                ((MediaItem) mediaEntity).setFolder(artworkPath);
            }
        });
    }

    /**
     * Off the main thread, it re-posts itself so the queue update and the result handling happen
     * on the main thread.
     */
    public void updateMusic(final MediaItem mediaItem, final PlayerQueue.QueueUpdater queueUpdater) {
        if (BackgroundExecutor.isMainThread()) {
            handleQueueResult(getPlaylist().updateItems(mediaItem, queueUpdater));
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateMusic(mediaItem, queueUpdater);
            }
        });
    }

    public void updateMusicList(List list, PlayerQueue.QueueUpdater queueUpdater) {
        handleQueueResult(getPlaylist().updateMatching(list, queueUpdater));
    }

    public void updateWidget() {
        if (DebugConfig.DEBUG) {
            Log.v("AudioController", "updateWidget");
        }
        // The broadcast is scheduled 50 ms later under the "updateWidget" tag and limited to this
        // app's package.
        DelayedTasks.postDelayed("updateWidget", new Runnable() {
            @Override
            public void run() {
                if (DebugConfig.DEBUG) {
                    Log.v("AudioController", "updateWidget2");
                }
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                intent.setPackage(context.getPackageName());
                // 32 = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }, 50);
    }
}
