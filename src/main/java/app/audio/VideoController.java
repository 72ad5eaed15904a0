/*
 * Ties a single MediaPlayerController to the app's queue, notification, widget and event-bus
 * layers, and acts as that player's playback listener. Queue operations return a QueueResult. The
 * play methods start the current item only when its data changed, then pass the result to
 * `handleQueueResult`, which sends list or item change events, widget updates and broadcasts.
 * Player callbacks come back through `onPlayingChanged`, `onProgress`, `onCompleted` and
 * `onPlayInfo`. These record play history and decide whether to advance, stop or honour the
 * end-of-item sleep flag shared with SleepTimer2. Several entry points re-post themselves to the
 * main thread before touching player state.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.floating.VideoFloatingHelper;
import com.prisario.mediaplayer.service.MusicPlayService;

import java.util.List;

import media.player.hd.video.player.R;

import equalizer.EqualizerManager;
import audio.PlayStateHolder;
import buffer.BufferSizeEvent;
import buffer.BufferingEndedEvent;
import buffer.BufferingProgressEvent;
import buffer.BufferingStartedEvent;
import mainthread.MainThreadBus;
import app.audio.PlayerQueue.QueueResult;
import app.audio.PlayerQueue.QueueUpdater;
import player.core.IjkPlayerCore;
import app.database.MediaDatabase;
import event.AbRepeatEvent;
import display.MediaDisplayEvent;
import playerevent.ModeChangeEvent;
import event.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.PlayCompleteEvent;
import event.PlayRequestEvent;
import event.RepeatMarkEvent;
import event.SpeedChangeEvent;
import event.VideoSizeEvent;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.player.AudioTrackInfo;
import app.player.CompleteInfo;
import app.player.MediaPlayerController;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.player.VideoDisplay;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.media.util2.VideoPlayerPrefs;
import app.mediasession.PlaybackSessionCallback;
import executor.BackgroundExecutor;
import task.DelayedTasks;
import util.AppHolder;
import util.BuildFlags;
import util.ListUtil;
import util.MainHandler;
import util.ToastUtil;

public class VideoController implements IjkPlayerCore.ExtendedPlaybackListener {
    private static VideoController instance;
    private PlayRecordHelper historyRecorder;
    /**
     * Set by `enableSleepMode` (from `SleepTimer2.finishTimer`), read in `onCompleted`, and
     * cleared there or by `cancelSleepMode`.
     */
    private boolean sleepOn;
    /**
     * Set just before an error-driven skip in `onPlayInfo`, so that the next item change saves
     * position 0 instead of the failed item's position.
     */
    private boolean playNextPending;
    private VideoFloatingHelper floatingHelper;
    /**
     * A-B repeat markers in player position units. They are set by `setRepeatStart`/`setRepeatEnd`
     * and reset to 0 when repeat is disabled.
     */
    private int repeatStart;
    private int repeatEnd;
    private boolean abRepeat;
    /**
     * Shared runnable, so `schedulePlayTask` and `pausePlayback` can cancel any pending delayed
     * play before acting.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            VideoController.this.playCurrent();
        }
    };
    private Context context = AppHolder.getInstance().getContext();
    /**
     * Declared after `context` because field initializers run in order, and the player is built
     * with that context.
     */
    public final MediaPlayerController playbackPlayer = new MediaPlayerController(context);

    private VideoController() {
        // Registers this object as the listener, so every progress, completion, error and
        // buffering callback arrives in the overrides below.
        playbackPlayer.setVideoListener(this);
        historyRecorder = new PlayRecordHelper();
    }

    private MediaItem currentMediaItem() {
        return PlayerManager.getInstance().getCurrentItem();
    }

    private PlayerController playbackQueue() {
        return PlayerManager.getInstance().getPlaylist();
    }

    /**
     * Display type 4 always sends the notification-update action. Otherwise the exit action goes
     * out only if the service is already running, so no service is started just to refresh.
     */
    private void refreshNotification(String reason) {
        Context context;
        String action;
        if (PlayerManager.getInstance().getDisplay().getType() == 4) {
            context = this.context;
            action = "ACTION_UPDATE_NOTIFICATION";
        } else if (!MusicPlayService.isRunning()) {
            return;
        } else {
            context = this.context;
            action = "opraton_action_exit";
        }
        MusicPlayService.sendAction(context, action);
    }

    /**
     * Sends the public `com.android.music.metachanged` intent for audio items only. Video items
     * send nothing.
     */
    private void broadcastMetaChanged(MediaItem musicPlay) {
        if (musicPlay.isAudio()) {
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("id", musicPlay.getId());
            intent.putExtra("track", musicPlay.getTitle2());
            intent.putExtra("album", musicPlay.getAlbum());
            intent.putExtra("artist", musicPlay.getArtist());
            intent.putExtra("duration", musicPlay.getDuration());
            intent.putExtra("package", this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
    }

    private void broadcastPlayStateChanged(MediaItem musicPlay, boolean playing) {
        if (musicPlay.isAudio()) {
            Intent intent = new Intent("com.android.music.playstatechanged");
            intent.putExtra("id", musicPlay.getId());
            intent.putExtra("track", musicPlay.getTitle2());
            intent.putExtra("album", musicPlay.getAlbum());
            intent.putExtra("artist", musicPlay.getArtist());
            intent.putExtra("duration", musicPlay.getDuration());
            intent.putExtra("package", this.context.getPackageName());
            intent.putExtra("playing", playing);
            this.context.sendBroadcast(intent);
        }
    }

    private void notifyModeChanged() {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.v("VideoController", "notifyModeChanged");
        }
        MainThreadBus.getInstance().post(ModeChangeEvent.create(getVideoMode()));
        updateWidget();
    }

    private void clearPlayNextFlag() {
        if (playNextPending) {
            playNextPending = false;
        }
    }

    /**
     * When the queue is empty, loads the items of the set with id -1 (the flag is true because the
     * id is negative) and starts that list at index 0 with mode 2.
     */
    private void ensureQueueLoaded() {
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            MediaSet mediaSet = new MediaSet(-1);
            List<MediaItem> items = MediaDatabase.queryItemsInSet(1, mediaSet, mediaSet.getId() < 0);
            PlayerManager.getInstance().playFromList(items, 0, 2);
        }
    }

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    /**
     * Both channels are set to 0 and stored, then read back and pushed to the player through
     * `setVolume`.
     */
    public void muteVolume() {
        EqualizerManager.getInstance().setLeftVolume(0.0f, true);
        EqualizerManager.getInstance().setRightVolume(0.0f, true);
        setVolume(EqualizerManager.getInstance().getLeftVolume(), EqualizerManager.getInstance().getRightVolume());
    }

    public int getPlayPosition() {
        return playbackPlayer.getCurrentPosition();
    }

    public void setVolume(float left, float right) {
        applyVolume(left, right, true);
    }

    public int getRepeatEnd() {
        return repeatEnd;
    }

    public void applyVolume(float left, float right, boolean saveVolumn) {
        playbackPlayer.applyTempo(left, right, saveVolumn);
    }

    public int getRepeatStart() {
        return repeatStart;
    }

    public void setFloatingVisible(boolean isShowByUser) {
        if (floatingHelper == null) {
            floatingHelper = new VideoFloatingHelper();
        }
        floatingHelper.startFloating(isShowByUser);
    }

    public int getQueueSize() {
        return playbackQueue().getCount();
    }

    /**
     * An item change cancels end-of-item sleep and clears the pending-skip flag. Any display other
     * than type 2 is swapped for a detached surface before play starts with mode 1.
     */
    public void startPlayback(QueueResult queueResult) {
        if (queueResult.isDataChanged()) {
            clearPlayNextFlag();
            cancelSleepMode();
        }
        if (PlayerManager.getInstance().getDisplay().getType() != 2) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
        }
        playbackPlayer.play(currentMediaItem(), 1);
        handleQueueResult(queueResult);
    }

    public float getPlaybackSpeed() {
        float speed = playbackPlayer.getSpeed();
        // A negative speed from the player is reported as normal speed 1.0.
        return speed < 0.0f ? 1.0f : speed;
    }

    /**
     * The position is saved before stopping, while the player still holds it. The exit action goes
     * out only after the stop finishes, and only when sendExit is true.
     */
    public void stopPlayback(final boolean sendExit) {
        recordProgress(getPlayPosition());
        cancelSleepMode();
        // Auto-play is turned off before the stop, so playback is not restarted while the player
        // shuts down.
        AudioFocusHelper.getInstance().setAutoPlay(false);
        playbackPlayer.stop(new Runnable() {
            @Override
            public void run() {
                if (sendExit) {
                    MusicPlayService.sendAction(VideoController.this.context, "opraton_action_exit");
                }
            }
        });
    }

    public int getBufferedPosition() {
        return playbackPlayer.getDuration();
    }

    /**
     * Both of these only route the updater's result into `handleQueueResult`; they never call the
     * player directly.
     */
    public void playItem(MediaItem musicPlay, QueueUpdater queueUpdater) {
        handleQueueResult(playbackQueue().updateItems(musicPlay, queueUpdater));
    }

    public PlayMode getVideoMode() {
        return PlayerManager.getInstance().getSettings();
    }

    public void playList(List<MediaItem> list, QueueUpdater queueUpdater) {
        handleQueueResult(playbackQueue().updateMatching(list, queueUpdater));
    }

    public int getDuration2() {
        return playbackPlayer.getPitch();
    }

    public void setFloatingPlaying(boolean playing) {
        VideoFloatingHelper videoFloatingHelper = floatingHelper;
        if (videoFloatingHelper != null) {
            videoFloatingHelper.setFocusable(playing);
        }
    }

    /**
     * A failed result, or one with neither flag set, does nothing. A data change reaches
     * `updateWidget` through `notifyMusicChanged`, so the explicit widget update is needed only
     * for queue-only changes.
     */
    public void handleQueueResult(QueueResult queueResult) {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.v("VideoController", queueResult.toString());
        }
        if (queueResult.isSucceed() && (queueResult.isQueueChanged() || queueResult.isDataChanged())) {
            if (queueResult.isQueueChanged()) {
                notifyMusicListChanged();
                if (!queueResult.isDataChanged()) {
                    updateWidget();
                }
            }
            if (queueResult.isDataChanged()) {
                MediaItem musicPlay = currentMediaItem();
                refreshNotification("handleQueueResult");
                notifyMusicChanged(musicPlay);
                broadcastMetaChanged(musicPlay);
            }
        }
    }

    public boolean isInRepeatRange(int position) {
        // Both ends are inclusive. With start 1000 and end 5000, 5000 is in range and 5001 is not.
        // After disabling, both markers are 0 and only position 0 matches.
        return position >= repeatStart && position <= repeatEnd;
    }

    /**
     * The follow-sleep setting changed while the floating window plays: it keeps the screen on
     * while playing, and while paused only when the setting is on (as VideoPlayActivity does).
     */
    public void setFollowSleep(boolean followSleep) {
        setFloatingPlaying(isPlayerActive() || followSleep);
    }

    public boolean isSequentialMode() {
        // True exactly when AudioFocusHelper reports a volume of 0.
        return AudioFocusHelper.getInstance().getVolume() == 0;
    }

    public boolean isPlaying() {
        return playbackPlayer.isReady();
    }

    public boolean isPlayerActive() {
        return playbackPlayer.isLoaded();
    }

    public boolean isPaused() {
        return playbackPlayer.isPaused();
    }

    public boolean isAbRepeatOn() {
        return abRepeat;
    }

    public boolean isSleepOn() {
        return sleepOn;
    }

    public boolean isVolumeMuted() {
        return EqualizerManager.getInstance().isMuted();
    }

    public void notifyMusicChanged(MediaItem musicPlay) {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.v("VideoController", "notifyMusicChanged");
        }
        MainThreadBus.getInstance().post(MusicChangedEvent.create(musicPlay));
        updateWidget();
    }

    public void notifyMusicListChanged() {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.v("VideoController", "notifyMusicListChanged");
        }
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
    }

    /**
     * Posted under the tag "updateWidget" with a 50 ms delay. The broadcast is limited to this
     * package, and `FLAG_INCLUDE_STOPPED_PACKAGES` lets it reach receivers even in a stopped
     * package.
     */
    public void updateWidget() {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.v("VideoController", "updateWidget");
        }
        DelayedTasks.postDelayed("updateWidget", new Runnable() {
            @Override
            public void run() {
                if (BuildFlags.IS_DEBUG_BUILD) {
                    Log.v("VideoController", "updateWidget2");
                }
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                intent.setPackage(VideoController.this.context.getPackageName());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                VideoController.this.context.sendBroadcast(intent);
            }
        }, 50L);
    }

    /**
     * Unlike `stopPlayback`, this always sends the exit action and does not save progress or
     * cancel sleep mode.
     */
    public void stopPlayer() {
        playbackPlayer.stop(new Runnable() {
            @Override
            public void run() {
                MusicPlayService.sendAction(VideoController.this.context, "opraton_action_exit");
            }
        });
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        PlayStateHolder.setPlaying(playing);
        refreshNotification("onPlayStateChanged");
        updateWidget();
        MainThreadBus.getInstance().post(MusicStateEvent.create(playing, true));
        broadcastPlayStateChanged(currentMediaItem(), playing);
    }

    public void pausePlayback() {
        // A scheduled `playRunnable` is cancelled first so that it cannot restart playback after
        // this call.
        MainHandler.getInstance().cancel(playRunnable);
        playbackPlayer.playNext();
        MainThreadBus.getInstance().post(new PlayRequestEvent(false));
    }

    @Override
    public void onProgress(int duration, int position) {
        MainThreadBus.getInstance().post(MusicProgressEvent.create(position));
        historyRecorder.onPlayProgress(position);
    }

    /**
     * Fills an empty queue from the database first. If it is still empty, or the item has no path,
     * it shows a toast and returns without posting a play request.
     */
    public void playCurrent() {
        ensureQueueLoaded();
        if (getQueueSize() == 0) {
            ToastUtil.show(context, R.string.list_is_empty);
            return;
        }
        MediaItem currentMediaItem = currentMediaItem();
        if (TextUtils.isEmpty(currentMediaItem.getPath2())) {
            ToastUtil.show(context, R.string.invalid_music);
            return;
        } else if (playbackPlayer.hasItem() && currentMediaItem.equals(playbackPlayer.getCurrentItem())) {
            playbackPlayer.resume();
        } else {
            playbackPlayer.play(currentMediaItem, 1);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoController.this.currentMediaItem().setLastPlayTime(System.currentTimeMillis());
                VideoController.this.historyRecorder.recordRecentPlay(VideoController.this.currentMediaItem());
            }
        });
        MainThreadBus.getInstance().post(new PlayRequestEvent(true));
    }

    /**
     * Error code 2 shows a format toast, 1 a not-found toast, and any other code a generic one.
     * Code 5 instead posts a PlayCompleteEvent after 500 ms and returns, skipping both the toast
     * and the delayed skip. An empty title suppresses the toast only.
     */
    @Override
    public void onPlayInfo(CompleteInfo completeInfo) {
        String string;
        MediaItem mediaItem = completeInfo.getMediaItem();
        if (!TextUtils.isEmpty(mediaItem.getTitle())) {
            if (completeInfo.getErrorCode() == 2) {
                Context context = this.context;
                string = context.getString(R.string.invalid_music_format, mediaItem.getTitle());
            } else if (completeInfo.getErrorCode() == 5) {
                completeInfo.setErrorCode(5);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.getInstance().post(new PlayCompleteEvent(true, completeInfo));
                    }
                }, 500L);
                return;
            } else {
                if (completeInfo.getErrorCode() == 1) {
                    Context context2 = this.context;
                    string = context2.getString(R.string.invalid_music_not_exists, mediaItem.getTitle());
                } else {
                    Context context3 = this.context;
                    string = context3.getString(R.string.invalid_music, mediaItem.getTitle());
                }
            }
            ToastUtil.showText(context, string);
        }
        // Two seconds later, under the tag "TAG_PLAY_NEXT", the failed item's position is saved as
        // 0 and the player is released before any skip.
        DelayedTasks.postDelayed("TAG_PLAY_NEXT", new Runnable() {
            @Override
            public void run() {
                VideoController.this.recordProgress(0);
                VideoController.this.resetPlayer();
                if (PlayerManager.getInstance().getDisplay().getType() == 1) {
                    // On display type 1, a queue of at most one item with mode index other than 0
                    // ends with a completion event. Any other case skips forward and marks
                    // `playNextPending`.
                    if (VideoController.this.getQueueSize() <= 1 && VideoController.this.getVideoMode().getIndex() != 0) {
                        MainThreadBus.getInstance().post(new PlayCompleteEvent(true, completeInfo));
                    } else {
                        VideoController.this.playNextPending = true;
                        PlayerManager.getInstance().playNext(true);
                    }
                }
                // Display type 4 skips under the same queue and mode test but without setting
                // `playNextPending`. A non-advancing case here simply stays released.
                if (PlayerManager.getInstance().getDisplay().getType() == 4 && (VideoController.this.getQueueSize() > 1 || VideoController.this.getVideoMode().getIndex() == 0)) {
                    PlayerManager.getInstance().playNext(true);
                }
            }
        }, 2000L);
    }

    /**
     * Cancelling first means repeated calls leave only the last delay pending.
     */
    public void schedulePlayTask(long delayMs) {
        MainHandler.getInstance().cancel(playRunnable);
        MainHandler.getInstance().postDelayed(playRunnable, delayMs);
    }

    @Override
    public void onCompleted() {
        // Completion more than two seconds before the end is handled as a playback error
        if (getPlayPosition() <= currentMediaItem().getDuration() - 2000) {
            // Example: duration 180000 and completion at 177000 gives 177000 <= 178000, so it is
            // treated as error code 2 with a toast and a delayed skip.
            onPlayInfo(CompleteInfo.create(currentMediaItem(), true, 2));
            return;
        }
        recordProgress(currentMediaItem().getDuration());
        clearPlayNextFlag();
        // End-of-item sleep consumes the flag, rewinds to 0 and finishes SleepTimer2 instead of
        // advancing.
        if (sleepOn) {
            sleepOn = false;
            seekTo(0);
            SleepTimer2.getInstance().onTimerFinished();
            return;
        }
        boolean stopAfterItem = true;
        // Display type 0 or mode kind 4 always stops after the current item, whatever the rest of
        // the test gives.
        boolean alwaysStop = PlayerManager.getInstance().getDisplay().getType() == 0 || PlayModes.getModeKind(getVideoMode()) == 4;
        // stopAfterItem stays true only in mode type 1, and only when auto-play-next is off or the queue
        // reports itself playing.
        if (PlayModes.getModeKind(getVideoMode()) != 1 || (VideoPlayerPrefs.getInstance().isAutoPlayNext() && !playbackQueue().isLast())) {
            stopAfterItem = false;
        }
        // The stop path clears the whole queue, stops with the exit action and releases the
        // player.
        if (stopAfterItem || alwaysStop) {
            MainThreadBus.getInstance().post(new PlayCompleteEvent(false, new CompleteInfo()));
            playbackQueue().clearAll();
            stopPlayer();
            resetPlayer();
            return;
        }
        QueueResult shuffle = playbackQueue().moveToNext(true);
        // When the queue stays on the same item, the player is rewound so that `playInternal`
        // replays it from the start.
        if (!shuffle.isDataChanged()) {
            playbackPlayer.seekTo(0);
        }
        PlayerManager.getInstance().playInternal(shuffle, true);
    }

    public void togglePlayPause() {
        if (isPlayerActive()) {
            pausePlayback();
        } else {
            playCurrent();
        }
    }

    @Override
    public void onMediaChanged(MediaItem musicPlay) {
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.e("AudioController", "onPrepared:" + musicPlay.getTitle());
        }
        MainThreadBus.getInstance().post(MediaPreparedEvent.create(musicPlay, false));
        musicPlay.setLastPlayTime(System.currentTimeMillis());
        historyRecorder.recordRecentPlay(musicPlay);
    }

    public void resetPlayer() {
        playbackPlayer.release();
    }

    @Override
    public void onBufferSizeChanged(String speed) {
        AudioController.getInstance().post(new BufferSizeEvent(speed));
    }

    /**
     * Must run on the main thread and re-posts itself otherwise. An empty queue gets an empty
     * display and a stop with the exit action, but `handleQueueResult` still runs so that
     * listeners see the change.
     */
    public void playWhenReady(final QueueResult queueResult) {
        if (BackgroundExecutor.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                stopPlayback(true);
                handleQueueResult(queueResult);
                return;
            }
            PlayerManager.getInstance().playInternal(queueResult, false);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                VideoController.this.playWhenReady(queueResult);
            }
        });
    }

    @Override
    public void onBufferingEnded() {
        AudioController.getInstance().post(new BufferingEndedEvent());
    }

    /**
     * Same as playWhenReady, except a non-empty queue starts playback only when startPlaying is true.
     */
    public void playWithCheck(final QueueResult queueResult, final boolean startPlaying) {
        if (BackgroundExecutor.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                stopPlayback(true);
                handleQueueResult(queueResult);
            } else if (startPlaying) {
                PlayerManager.getInstance().playInternal(queueResult, false);
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    VideoController.this.playWithCheck(queueResult, startPlaying);
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {
        AudioController.getInstance().post(VideoSizeEvent.create(width, height));
    }

    public void pauseFloating() {
        VideoFloatingHelper videoFloatingHelper = floatingHelper;
        if (videoFloatingHelper != null) {
            videoFloatingHelper.updateWindowSize();
        }
    }

    @Override
    public void onBufferingProgress(int buffer) {
        AudioController.getInstance().post(BufferingProgressEvent.create(buffer));
    }

    @Override
    public void onBufferingStarted() {
        AudioController.getInstance().post(new BufferingStartedEvent());
    }

    /**
     * Keyed on the item the player holds, not the queue's current item. Callers save progress
     * before `play()` swaps items, so the outgoing item is the one recorded.
     */
    public void recordProgress(int position) {
        historyRecorder.recordStartTime(playbackPlayer.getCurrentItem(), position);
    }

    public void seekTo(int position) {
        playbackPlayer.seekTo(position);
        refreshNotification("seek");
    }

    /**
     * Clamps only at 0. For example, position 3000 with n = -5000 seeks to 0.
     */
    public void seekBy(int n, boolean z4) {
        int position;
        position = playbackPlayer.getCurrentPosition() + n;
        if (position < 0) {
            position = 0;
        }
        if (BuildFlags.IS_DEBUG_BUILD) {
            Log.e("tester", "seekBy :"+position);
        }
        playbackPlayer.seekTo(position);
    }

    /**
     * Applies the track index to the player, then stores it on the current item and persists it so
     * the choice is kept for that item.
     */
    public void setMusicProgress(int trackIndex) {
        playbackPlayer.setOutputDevice(trackIndex);
        MediaItem currentItem = currentMediaItem();
        currentItem.setAudioTrackIndex(trackIndex);
        MediaDatabase.updateItems(ListUtil.singletonList(currentItem));
    }

    /**
     * When the item changes, the outgoing position is saved unless fromCompletion is set, or 0 if the previous
     * item ended through the error path. A replay also happens without an item change in mode
     * types 2 and 3, and in mode type 0 when fromCompletion is set.
     */
    public void handleRetry(QueueResult queueResult, boolean fromCompletion) {
        if (queueResult.isSucceed()) {
            if (queueResult.isDataChanged()) {
                if (!fromCompletion) {
                    recordProgress(!playNextPending ? getPlayPosition() : 0);
                }
                clearPlayNextFlag();
            }
            if (queueResult.isDataChanged() || PlayModes.getModeKind(getVideoMode()) == 2 || PlayModes.getModeKind(getVideoMode()) == 3 || (PlayModes.getModeKind(getVideoMode()) == 0 && fromCompletion)) {
                playbackPlayer.play(currentMediaItem(), 1);
            }
        } else {
            // On a failed result the current item is played with mode 12, and the result is
            // replaced before it reaches `handleQueueResult`.
            playbackPlayer.play(currentMediaItem(), 12);
            queueResult = QueueResult.of(true, false);
        }
        handleQueueResult(queueResult);
    }

    public void setAudioOffset(float audioOffset) {
        playbackPlayer.setAudioOffset(audioOffset);
    }

    public void setDisplayMode(VideoDisplay baseMediaDisplay) {
        playbackPlayer.setDisplayListener(baseMediaDisplay);
        refreshNotification("setDisplay");
        MainThreadBus.getInstance().post(MediaDisplayEvent.create(baseMediaDisplay));
    }

    /**
     * Plays the current item of the passed controller, not PlayerManager's queue, with mode 5. A
     * type 4 display is kept; any other display is swapped for a detached surface.
     */
    public void playWithQueue(final QueueResult queueResult, PlayerController playerController) {
        VideoDisplay display = PlayerManager.getInstance().getDisplay();
        if (queueResult.isDataChanged()) {
            if (display.getType() != 4) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
            }
            clearPlayNextFlag();
            cancelSleepMode();
            playbackPlayer.play(playerController.getCurrentItem(), 5);
        }
        handleQueueResult(queueResult);
    }

    /**
     * The flag is stored as decode type 1 or 0 and persisted, and is also passed to the player's
     * `setLooping`.
     */
    public void setFavorite(boolean hardwareDecoder) {
        MediaItem currentItem = currentMediaItem();
        currentItem.setDecodeType(hardwareDecoder ? 1L : 0L);
        MediaDatabase.updateItems(ListUtil.singletonList(currentItem));
        playbackPlayer.setLooping(hardwareDecoder);
    }

    public void playFromQueue(final QueueResult queueResult, PlayerController playerController) {
        if (queueResult.isDataChanged()) {
            if (PlayerManager.getInstance().getDisplay().getType() != 4) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
            }
            clearPlayNextFlag();
            cancelSleepMode();
            playbackPlayer.play(playerController.getCurrentItem(), 5);
        }
        handleQueueResult(queueResult);
    }

    /**
     * Applies the long-press speed option without saving it and without updating the media
     * session.
     */
    public void refreshSpeed() {
        float speed = VideoPlayerPrefs.getInstance().getVideoLongPressSpeedOption();
        playbackPlayer.setSpeed(speed);
        MainThreadBus.getInstance().post(SpeedChangeEvent.create(speed));
    }

    /**
     * Volume is restored unless `raised` is false and the sequential-mode check holds.
     */
    public void maybeRestoreVolume(boolean raised) {
        if (raised || !isSequentialMode()) {
            fadeInVolume();
        }
    }

    public void setRepeatEnd(int position) {
        repeatEnd = position;
        MainThreadBus.getInstance().post(RepeatMarkEvent.create(position, R.drawable.ic_repeat_b));
    }

    /**
     * Acts only while armed, so SleepTimer2 is cancelled and the toast shows once.
     */
    public void cancelSleepMode() {
        if (sleepOn) {
            sleepOn = false;
            SleepTimer2.getInstance().cancelTimer();
            ToastUtil.show(context, R.string.sleep_close);
        }
    }

    public void setRepeatStart(int position) {
        repeatStart = position;
        MainThreadBus.getInstance().post(RepeatMarkEvent.create(position, R.drawable.ic_repeat_a));
    }

    /**
     * Acts only when muted: both channels are set to 1.0, stored and pushed to the player.
     */
    public void fadeInVolume() {
        if (isVolumeMuted()) {
            EqualizerManager.getInstance().setLeftVolume(1.0f, true);
            EqualizerManager.getInstance().setRightVolume(1.0f, true);
            setVolume(EqualizerManager.getInstance().getLeftVolume(), EqualizerManager.getInstance().getRightVolume());
        }
    }

    public void playWithMode(final QueueResult queueResult, final int mode) {
        playWithModeInternal(queueResult, mode, false);
    }

    public void filterPlay(final QueueResult queueResult) {
        // Does nothing when the current item's state is 2. Otherwise the play flags are 1|4 = 5
        // when the player is active and 8|4 = 12 when it is not.
        if (currentMediaItem().getState() != 2) {
            if (queueResult.isDataChanged()) {
                ToastUtil.show(context, R.string.filter_playing_song_tips);
                playbackPlayer.play(currentMediaItem(), (isPlayerActive() ? 1 : 8) | 4);
            }
            handleQueueResult(queueResult);
        }
    }

    /**
     * keepSleepMode true leaves an armed sleep mode running across the item change.
     */
    public void playWithModeInternal(final QueueResult queueResult, final int mode, final boolean keepSleepMode) {
        if (BackgroundExecutor.isMainThread()) {
            if (queueResult.isDataChanged()) {
                if (!keepSleepMode) {
                    cancelSleepMode();
                }
                // Saved before `play()` so that `recordProgress` still sees the outgoing item.
                // After an error-driven skip, 0 is stored instead of its position.
                recordProgress(!playNextPending ? getPlayPosition() : 0);
                clearPlayNextFlag();
                playbackPlayer.play(currentMediaItem(), mode);
            }
            handleQueueResult(queueResult);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                VideoController.this.playWithModeInternal(queueResult, mode, keepSleepMode);
            }
        });
    }

    /**
     * Unmuting first lets AudioFocusHelper check its starting volume in sequential mode, then
     * restores full volume if muted.
     */
    public void toggleVolumeFade(boolean muted) {
        if (muted) {
            muteVolume();
            return;
        }
        if (isSequentialMode()) {
            AudioFocusHelper.getInstance().checkInitialVolume();
        }
        fadeInVolume();
    }

    public void playWithRepeat(final QueueResult queueResult) {
        // Unlike the other play methods, this clears the skip flag and cancels sleep even when the
        // item has not changed.
        clearPlayNextFlag();
        cancelSleepMode();
        if (queueResult.isDataChanged()) {
            playbackPlayer.play(currentMediaItem(), 8);
        }
        handleQueueResult(queueResult);
    }

    /**
     * Disabling resets both markers to 0 before the event is posted. Enabling seeks to the current
     * start marker at once.
     */
    public void setAbRepeat(boolean enabled) {
        if (!enabled) {
            repeatEnd = 0;
            repeatStart = 0;
        }
        abRepeat = enabled;
        if (enabled) {
            seekTo(repeatStart);
        }
        MainThreadBus.getInstance().post(AbRepeatEvent.create(enabled));
    }

    public void closeFloating() {
        VideoFloatingHelper videoFloatingHelper = floatingHelper;
        if (videoFloatingHelper != null) {
            videoFloatingHelper.close();
        }
    }

    public void enableSleepMode() {
        sleepOn = true;
    }

    public void setPlaybackSpeed(float speed, boolean save) {
        playbackPlayer.setSpeed(speed);
        PlaybackSessionCallback.getInstance().setSpeed(1, speed);
        // Only save == true persists the speed, so a temporary change is lost on restart.
        if (save) {
            VideoPlayerPrefs.getInstance().setPlaySpeed(speed);
        }
        MainThreadBus.getInstance().post(SpeedChangeEvent.create(speed));
        // The progress values are derived from normal pitch 1.0 and the new tempo, so listeners on
        // AudioController can update their controls.
        AudioController.getInstance().post(new PlaybackSpeedUtils.SpeedSettings(PlaybackSpeedUtils.speedToProgress(1.0f), PlaybackSpeedUtils.tempoToProgress(speed), 2));
    }

    public AudioTrackInfo getPlayerStatus() {
        return playbackPlayer.getChannelInfo();
    }

    /**
     * The aliases from here on delegate one-to-one and add no behaviour.
     */
    public int getVideoWidth() { return getDuration2(); }

    public int getVideoHeight() { return getBufferedPosition(); }

    public void setMuted(boolean muted) { toggleVolumeFade(muted); }

    public boolean isMuted() { return isVolumeMuted(); }

    public boolean isABEnabled() { return isAbRepeatOn(); }

    public boolean isAbRepeatEnabled() { return isAbRepeatOn(); }

    public void setAbRepeatEnabled(boolean enabled) { setAbRepeat(enabled); }

    public boolean isInABRange(int position) { return isInRepeatRange(position); }

    public int getABStart() { return getRepeatStart(); }

    public int getABEnd() { return getRepeatEnd(); }

    public boolean isPrepared() { return isPlayerActive(); }

    public float getSpeed() { return getPlaybackSpeed(); }

    public void setFloating(boolean visible) { setFloatingVisible(visible); }

    public boolean isSleepAtEnd() { return isSleepOn(); }

    public void resetSleepAtEnd() { cancelSleepMode(); }

    public AudioTrackInfo getAudioTrackInfo() { return getPlayerStatus(); }

    public void notifyVolumeChange(boolean raised) { maybeRestoreVolume(raised); }

    public void notifyChanged() { notifyMusicListChanged(); }

    /**
     * The mode is saved before the notification refresh and the mode-change event, so both read
     * the new setting.
     */
    public void setVideoMode(PlayMode abstractPlayMode) {
        PlayModes.saveMode(abstractPlayMode);
        refreshNotification("setVideoMode");
        notifyModeChanged();
    }
}
