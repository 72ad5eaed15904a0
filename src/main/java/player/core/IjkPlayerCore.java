/*
 * Drives an ijkplayer-based MediaPlayerWrapper for one MediaItem at a time and reports its events
 * through the inherited main-thread handler. play tears down the previous wrapper, builds
 * PlayParams from the item and preferences, and installs a new wrapper that uses this object for
 * every callback. onPrepared then does its work on a background executor: it applies audio offset,
 * speed, pitch and volume, reports the item, reads duration and audio session, starts if asked,
 * and loads track info. start, pause, seekTo, stop and release take the instance lock and post
 * play-state or progress messages. scheduleNextTick reads the position off the main thread and
 * posts the next progress message.
 */
package player.core;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.audio.VideoController;

import com.prisario.mediaplayer.entity.MediaItem;

import app.download.SpeedCalculator;

import equalizer.EqualizerManager;

import event.SubtitleTextEvent;
import event.SubtitleTrackEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.util2.DownloadDirs;
import app.media.util2.VideoPlayerPrefs;

import app.player.AudioTrackInfo;
import app.player.PlayerManager;
import app.player.VideoDisplay;

import player.MediaPlayerListener;
import player.MediaPlayerWrapper;
import player.PlayParams;

import app.setting.VideoFrameParser;

import executor.BackgroundExecutor;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

import util.DebugConfig;
import util.MainHandler;

public class IjkPlayerCore extends BasePlayerCore implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferSizeUpdateListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, MediaPlayerListener,
        IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Static, so the last positive session id is kept across instances; it is passed to the
     * equalizer.
     */
    private static int audioSessionId = -1;

    private MediaPlayerWrapper mediaPlayer;
    private Context context;
    private SpeedCalculator sizeFormatter;
    /**
     * Holds the media length in ms and is what getDuration returns. play seeds it from the item's
     * stored duration, updateMediaPosition replaces it with the player's value when that is
     * nonzero, and stopPlayback zeroes it.
     */
    private int position;
    private MediaItem mediaItem;
    // 1 = idle, 2 = preparing, 3 = prepared
    private int state = 1;
    /**
     * Set by start and cleared by pause, stopPlayback, release and onError; isPlaying returns this
     * flag rather than asking the wrapper.
     */
    private volatile boolean started;
    private boolean loading;
    private VideoDisplay coreAttachment;
    private boolean autoStart;
    private Surface surface;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    private float volumeLeft = 1.0f;
    private float volumeRight = 1.0f;
    private float scale = 1.0f;
    private int videoHeight;
    private int videoWidth;
    /**
     * Set in play as soon as the new wrapper is built, before onPrepared, so isPlayable is already
     * true during preparation; isReady (state 3) is the check for a prepared player.
     */
    private volatile boolean prepared = false;
    private boolean completed;
    /**
     * True when play asked for a nonzero start time. The first tick clears it, and if the player
     * still reports 0 it reports the start position instead, so progress does not flash back to
     * zero.
     */
    private AtomicBoolean seekPending = new AtomicBoolean(false);
    private final AudioTrackInfo trackManager;

    public IjkPlayerCore(Context context) {
        this.context = context;
        this.trackManager = new AudioTrackInfo();
        this.sizeFormatter = new SpeedCalculator();
    }

    public interface ExtendedPlaybackListener extends PlaybackListener {
        void onMediaChanged(MediaItem mediaItem);
        void onBufferSizeChanged(String speed);
        void onBufferingStarted();
        void onBufferingProgress(int buffer);
        void onBufferingEnded();
        void onVideoSizeChanged2(int width, int height);
    }

    /**
     * Runs after preparation. It copies the player's duration into the item and into the queue
     * copy, or falls back to the item's stored duration when the player reports 0, then passes any
     * positive audio session id to the equalizer.
     */
    private void updateMediaPosition() {
        synchronized (this) {
            if (!isPlayable() || this.mediaItem == null) {
                return;
            }
            // Math.toIntExact throws ArithmeticException for a duration beyond the int range.
            this.position = Math.toIntExact(this.mediaPlayer.getDuration());
            if (this.position != 0) {
                this.mediaItem.setDuration(this.position);
                // The queue updater applies the same duration to the queue's own copy of the item.
                PlayerManager.getInstance().updateItem(this.mediaItem,
                        new PlayerQueue.QueueUpdater() {
                            public void updatePosition(MediaItem mediaItem,
                                    MediaItem snapshot) {
                                mediaItem.setDuration(IjkPlayerCore.this.position);
                            }

                            @Override
                            public void update(Object item, Object snapshot) {
                                updatePosition((MediaItem) item, (MediaItem) snapshot);
                            }
                        });
            } else {
                this.position = this.mediaItem.getDuration();
            }
            int sessionId = this.mediaPlayer.getAudioSessionId();
            if (sessionId > 0) {
                audioSessionId = sessionId;
                EqualizerManager.getInstance().setAudioSessionId(audioSessionId);
            }
        }
    }

    /**
     * Preference value 1 always starts from 0. Otherwise it resumes unless within 1000 ms of the
     * stored length. With duration 60000, position 5000 resumes at 5000, and position 59500
     * restarts at 0 because 59500 is not below 59000.
     */
    private int getStartPosition(MediaItem mediaItem) {
        if (VideoPlayerPrefs.getInstance().getResumePlayVideo() == 1) {
            return 0;
        }
        return mediaItem.getPosition() < mediaItem.getDuration() - 1000 ?
                mediaItem.getPosition() : 0;
    }

    /**
     * Runs after preparation. It gives each timed-text track's title (or "TIMEDTEXT" when the
     * title is empty) to the item as its key and posts a SubtitleTrackEvent. It then stores the
     * whole track array and the selected audio index in trackManager.
     */
    private void loadTrackInfo() {
        synchronized (this) {
            if (!isPlayable()) {
                return;
            }
            IjkTrackInfo[] trackInfos = this.mediaPlayer.getTrackInfo();
            List<IjkTrackInfo> audioInfos = new ArrayList<>();
            // A null track array leaves trackManager unchanged.
            if (trackInfos != null) {
                int selectedAudioTrack;
                int len = trackInfos.length;
                int i = 0;
                while (true) {
                    if (i >= len) {
                        break;
                    }
                    IjkTrackInfo trackInfo = trackInfos[i];
                    if (trackInfo.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        audioInfos.add(trackInfo);
                    } else if (trackInfo.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        MediaItem mediaItem = this.mediaItem;
                        if (mediaItem != null) {
                            // With several timed-text tracks, the key ends up as the last one's
                            // title, and an event is posted for each.
                            mediaItem.setKey(TextUtils.isEmpty(trackInfo.getTitle())
                                    ? "TIMEDTEXT"
                                    : trackInfo.getTitle());
                            AudioController.getInstance().postEvent(new SubtitleTrackEvent());
                        }
                    }
                    i++;
                }
                try {
                    selectedAudioTrack = this.mediaPlayer.getSelectedTrack(
                            IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the selection query fails, index 0 is used so the track array is still
                    // stored.
                    selectedAudioTrack = 0;
                }
                this.trackManager.setTrackInfo(trackInfos, selectedAudioTrack);
            }
        }
    }

    public boolean isReady() {
        // State 3 is set only in onPrepared's background task, and stopPlayback and release put it
        // back to 1.
        return this.state == 3;
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isPlayable() {
        return this.prepared && this.mediaPlayer != null && this.mediaItem != null;
    }

    public void notifyMediaChanged(MediaItem item) {
        // Off the main thread the method posts itself to the main handler, so onMediaChanged
        // always arrives on the main thread. Every registered listener must be an
        // ExtendedPlaybackListener, or the cast in the loop throws ClassCastException.
        if (BackgroundExecutor.isMainThread()) {
            for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                    this.listeners) {
                listener.onMediaChanged(item);
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    IjkPlayerCore.this.notifyMediaChanged(item);
                }
            });
        }
    }

    /**
     * The item is stored before stopPlayback runs, so that call checks the new item together with
     * the old wrapper and prepared flag. The teardown sends no play-state message because new
     * playback follows.
     */
    public void play(MediaItem item, boolean start, boolean force) {
        this.autoStart = start;
        this.mediaItem = item;
        this.videoWidth = 0;
        this.videoHeight = 0;
        stopPlayback(false);
        try {
            // Released under the lock because tick tasks and getters use the wrapper from other
            // threads while holding the same lock.
            synchronized (this) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.releasePlayer();
                    this.mediaPlayer = null;
                }
            }
            this.position = item.getDuration();
            this.state = 2;
            PlayParams playParams = new PlayParams();
            // Item state 2 sets the net flag here; the same state also controls whether buffering
            // callbacks reach listeners.
            playParams.setNet(item.getState() == 2);
            playParams.setPath(item.getPath2());
            int startTime = getStartPosition(item);
            // Marks whether the first tick needs the start position in place of a 0 reading.
            this.seekPending.set(startTime != 0);
            playParams.setStartTime(startTime);
            // A decode type of -1 on the item means the preference's decoder priority is used.
            playParams.setDecode(item.getDecodeType() == -1 ? VideoPlayerPrefs.getInstance()
                    .getDecoderPriority() : item.getDecodeType());
            playParams.setSpeed(item.isNetwork() ? this.volumeLeft : this.volumeRight);
            playParams.setVolume(1.0f);
            playParams.setAutoPlay(false);
            playParams.setSurface(item.isNetwork() ? this.surface : null);
            // Only isNetwork items that are not state 2 have their size read with
            // VideoFrameParser. Index 3 of its result is compared with 90 and 270.
            if (item.isNetwork() && item.getState() != 2) {
                VideoFrameParser videoFrameParser = new VideoFrameParser();
                int[] videoInfo = videoFrameParser.extractInfo(item);
                // a rotated video swaps width and height
                if (videoInfo[3] == 90 || videoInfo[3] == 270) {
                    item.setWidth(videoInfo[1]);
                    item.setHeight(videoInfo[0]);
                } else if (item.getWidth() == 0) {
                    item.setWidth(videoInfo[0]);
                    item.setHeight(videoInfo[1]);
                }
                videoFrameParser.releaseRetriever();
                playParams.setWidth(item.getWidth());
                playParams.setHeight(item.getHeight());
            }
            // prepared is set here, ahead of onPrepared, so that isPlayable holds during
            // preparation.
            this.prepared = true;
            this.completed = false;
            MediaPlayerWrapper wrapper = new MediaPlayerWrapper(playParams, this);
            wrapper.setOnPreparedListener(this);
            wrapper.setOnInfoListener(this);
            wrapper.setOnCompletionListener(this);
            wrapper.setOnBufferingUpdateListener(this);
            wrapper.setOnBufferSizeUpdateListener(this);
            wrapper.setOnErrorListener(this);
            wrapper.setOnVideoSizeChangedListener(this);
            wrapper.setOnTimedTextListener(this);
            this.loading = true;
            // Uses the stored duration as the length. For example, 45000 ms gives a 300 ms
            // interval.
            this.progressInterval = getProgressInterval(item.getDuration());
            synchronized (this) {
                // The wrapper is published under the lock only after all its listeners are set. A
                // display is attached only when its type is 1 or 2.
                this.mediaPlayer = wrapper;
                if (isCallbackActive(this.coreAttachment)) {
                    this.coreAttachment.attach(this.mediaPlayer);
                }
            }

        } catch (Exception e) {
            // Any setup failure falls back to stop, which resets the player and reports playing
            // false when isPlayable still holds.
            stop();
        }
    }

    /**
     * Thresholds are exclusive upper bounds: 29999 gives 100, 30000 gives 300, 119999 gives 600
     * and 120000 or more gives 1000.
     */
    public static int getProgressInterval(int totalTime) {
        if (totalTime < 30000) {
            return 100;
        }
        if (totalTime < 60000) {
            return 300;
        }
        if (totalTime < 120000) {
            return 600;
        }
        return 1000;
    }

    /**
     * Does nothing without a wrapper. The speed, pitch, channel and scale values go back to 1.0 only
     * here, not in stop.
     */
    public void release() {
        synchronized (this) {
            if (this.mediaPlayer != null) {
                if (isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.speed = 1.0f;
                this.pitch = 1.0f;
                this.volumeLeft = 1.0f;
                this.volumeRight = 1.0f;
                this.scale = 1.0f;
                this.state = 1;
                this.mediaPlayer.reset();
                this.mediaPlayer.releasePlayer();
                this.mediaPlayer = null;
                setStarted(false);
                this.surface = null;
                // Speed and pitch are sent to the equalizer as 1.0 only while the equalizer is
                // disabled.
                if (!EqualizerManager.getInstance().isEnabled()) {
                    EqualizerManager.getInstance().setSpeed(this.speed, false);
                    EqualizerManager.getInstance().setPitch(this.pitch, false);
                }
                // Queued ticks are removed before the stop is announced, so no progress report
                // follows it.
                this.handler.removeMessages(MSG_PROGRESS);
                this.handler.obtainMessage(MSG_PLAY_STATE_CHANGED, false).sendToTarget();
            }
        }
    }

    /**
     * Shared teardown for stop and play. It resets the wrapper but keeps it, and play then
     * releases it. Clearing prepared keeps isPlayable false until play runs again.
     */
    private void stopPlayback(boolean notify) {
        try {
            synchronized (this) {
                if (!isPlayable()) {
                    return;
                }
                this.state = 1;
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                setStarted(false);
                // Restarts the buffering speed measurement for the next media.
                this.sizeFormatter.reset();
                this.mediaPlayer.reset();
                this.position = 0;
                this.completed = true;
                this.prepared = false;
                this.handler.removeMessages(MSG_PROGRESS);
                if (notify) {
                    this.handler.obtainMessage(MSG_PLAY_STATE_CHANGED, false).sendToTarget();
                }
            }
        } catch (Exception e) {
            // Any exception during teardown is only printed, so callers continue as if the stop
            // succeeded.
            e.printStackTrace();
        }
    }

    public void stop() {
        stopPlayback(true);
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        // The follow-up work runs on the background executor and reads fields at run time, so it
        // applies whatever item and settings are current then. mediaItem must be non-null when it
        // runs.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // State 3 is set first, so setSpeedAndPitch and setChannelVolume, which require
                // isReady, actually reach the player.
                state = 3;
                // The item's audio sync offset is applied negated.
                setAudioOffset(-mediaItem.getAudioSyncOffset());
                setSpeedAndPitch(speed, pitch);
                setChannelVolume(1, volumeLeft);
                notifyMediaChanged(mediaItem);
                updateMediaPosition();
                if (autoStart) {
                    start();
                } else {
                    // Without autostart, listeners are told playback is not running.
                    handler.obtainMessage(MSG_PLAY_STATE_CHANGED, false).sendToTarget();
                }
                // The stored audio track is restored before track info is read, so trackManager
                // records that selection.
                selectAudioTrack(mediaItem.getAudioTrackIndex());
                loadTrackInfo();
            }
        });
    }

    public void seekTo(int targetPosition) {
        // Seeks, drops queued ticks and posts an immediate progress message with the target as the
        // position, not a reading from the player. handleMessage then schedules the next tick from
        // there.
        synchronized (this) {
            if (isPlayable()) {
                this.completed = false;
                this.mediaPlayer.seekTo(targetPosition);
                this.handler.removeMessages(MSG_PROGRESS);
                this.handler.obtainMessage(MSG_PROGRESS, this.position, targetPosition).sendToTarget();
            }
        }
    }

    public void selectAudioTrack(int track) {
        // Index 0 deselects the currently selected audio track, a positive index selects that
        // track, and a negative index only updates the item. For example, with track 2 selected, a
        // call with 0 runs deselectTrack(2). The index is stored on the item even when no player
        // change is needed, and failures are only logged.
        synchronized (this) {
            try {
                if (isPlayable()) {
                    int selectedTrack =
                            this.mediaPlayer.getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                    if (this.mediaItem.getAudioTrackIndex() != track) {
                        this.mediaItem.setAudioTrackIndex(track);
                    }
                    if (selectedTrack != track) {
                        if (track == 0) {
                            this.mediaPlayer.deselectTrack(selectedTrack);
                        } else if (track > 0) {
                            this.mediaPlayer.selectTrack(track);
                        }
                    }
                }
            } catch (Exception e) {
                DebugConfig.logError("IjkPlayerCore", e);
            }
        }
    }

    public void setAudioOffset(float offset) {
        synchronized (this) {
            if (isPlayable()) {
                this.mediaPlayer.setAudioPtsOffset(offset);
            }
        }
    }

    public void setCoreAttachment(VideoDisplay attachment) {
        // Attaches at once when playable, without the type check that play applies. A null
        // attachment while playable throws NullPointerException.
        synchronized (this) {
            this.coreAttachment = attachment;
            if (isPlayable()) {
                this.coreAttachment.attach(this.mediaPlayer);
            }
        }
    }

    public void restartAtPosition(boolean restart) {
        // Saves the current position into the item and plays it again with autostart.
        // getStartPosition then resumes there unless the preference forces 0 or the position is
        // within 1000 ms of the end.
        if (isPlayable()) {
            this.mediaItem.setPosition(getCurrentPosition());
            play(this.mediaItem, true, true);
        }
    }

    public void setChannelVolume(int channel, float volume) {
        // Channel 1 stores into volumeLeft and any other channel into volumeRight. The value
        // reaches the wrapper through setSpeed only once the player is ready; onPrepared later
        // applies volumeLeft. scheduleNextTick divides its interval by getVolume(1), so 2.0 turns
        // a 1000 ms wait into 500 ms.
        if (channel == 1) {
            this.volumeLeft = volume;
        } else {
            this.volumeRight = volume;
        }
        synchronized (this) {
            if (isPlayable() && isReady()) {
                this.mediaPlayer.setSpeed(volume);
            }
        }
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setSpeedAndPitch(float speed, float pitch) {
        // The values are stored even when the player is not ready, and onPrepared applies them
        // later through the wrapper's setVolume.
        this.speed = speed;
        this.pitch = pitch;
        synchronized (this) {
            if (isPlayable() &&
                    isReady()) {
                this.mediaPlayer.setVolume(this.speed, this.pitch);
            }
        }
    }

    public void start() {
        synchronized (this) {
            // Repeated calls while started are ignored. The play-state true message makes
            // handleMessage call scheduleNextTick, which starts the tick loop.
            if (isPlayable() && !isPlaying()) {
                this.completed = false;
                this.mediaPlayer.start();
                setStarted(true);
                this.handler.removeMessages(MSG_PROGRESS);
                this.handler.obtainMessage(MSG_PLAY_STATE_CHANGED, true).sendToTarget();
            }
        }
    }

    @Override
    protected void scheduleNextTick() {
        // Does nothing while progress is disabled. Otherwise the position is read on the executor
        // rather than the main thread.
        if (isProgressEnabled()) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    int progressInterval = IjkPlayerCore.this.progressInterval;
                    // An interval below 100 is replaced with 1000.
                    if (progressInterval < 100) {
                        progressInterval = 1000;
                    }
                    int currentPosition = getCurrentPosition();
                    if (IjkPlayerCore.this.seekPending.getAndSet(false) && currentPosition == 0) {
                        currentPosition =
                                IjkPlayerCore.this.getStartPosition(IjkPlayerCore.this.mediaItem);
                    }
                    // For isNetwork items with A-B repeat on, a position past the repeat end seeks
                    // to the repeat start. The seek's own progress message then continues the loop
                    // in place of this tick.
                    if (IjkPlayerCore.this.mediaItem != null && IjkPlayerCore.this.mediaItem
                            .isNetwork()) {
                        boolean isAbRepeatOn = VideoController.getInstance().isAbRepeatOn();
                        int repeatEnd = VideoController.getInstance().getRepeatEnd();
                        int repeatStart = VideoController.getInstance().getRepeatStart();
                        if (isAbRepeatOn && currentPosition > repeatEnd) {
                            seekTo(repeatStart);
                            return;
                        }
                    }
                    // Once the item is no longer playable, no message is posted and the loop ends
                    // until start or seekTo runs again. The delay is divided by getVolume(1):
                    // interval 300 with 1.5 gives 200 ms, and 0 gives Long.MAX_VALUE after the
                    // float becomes infinity.
                    if (IjkPlayerCore.this.isPlayable()) {
                        IjkPlayerCore.this.handler.sendMessageDelayed(
                                IjkPlayerCore.this.handler.obtainMessage(MSG_PROGRESS,
                                        getDuration(), currentPosition),
                                (long) (progressInterval / getVolume(1)));
                    }
                }
            });
        }
    }

    public int getCurrentPosition() {
        synchronized (this) {
            // Returns 0 whenever the item is not playable, including after an error or a stop.
            if (isPlayable()) {
                return (int) this.mediaPlayer.getCurrentPosition();
            }
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // Returns the stored length, not a fresh reading from the player.
        return this.position;
    }

    public AudioTrackInfo getTrackManager() {
        return this.trackManager;
    }

    @Override
    public void onBufferingSizeUpdate(IMediaPlayer mediaPlayer, long loaded, long bufferedBytes) {
        // The speed string is updated on every call while playable, but only state-2 items pass it
        // on. Listeners are called directly on the thread the player uses for this callback, not
        // through the handler.
        if (isPlayable()) {
            String updateSpeed = this.sizeFormatter.updateSpeed(loaded);
            if (this.mediaItem.getState() == 2) {
                for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                        this.listeners) {
                    listener.onBufferSizeChanged(updateSpeed);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, int progress) {
        // As with buffer size, this is called directly on the player's callback thread and only
        // for state-2 items.
        if (isPlayable() && this.mediaItem.getState() == 2) {
            for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                    this.listeners) {
                listener.onBufferingProgress(progress);
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // Queued ticks are removed so that no stale progress message arrives after the completion
        // message.
        this.completed = true;
        this.handler.removeMessages(MSG_PROGRESS);
        this.handler.sendEmptyMessage(MSG_COMPLETION);
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Clearing prepared makes isPlayable false, which ends the tick loop and blocks the
        // transport methods. Errors always count as handled because true is returned.
        this.handler.removeMessages(MSG_PROGRESS);
        this.completed = true;
        this.prepared = false;
        setStarted(false);
        // error -10000 on a downloaded file is reported with code 5
        if (what == -10000 && DownloadDirs.isDownloadPath(this.mediaItem.getPath2())) {
            // arg1 carries the code that handleMessage passes to CompleteInfo.create.
            this.handler.sendMessage(
                    Message.obtain(this.handler, MSG_ERROR, 5, extra,
                            this.mediaItem));
            return true;
        }
        this.handler.sendMessage(
                Message.obtain(this.handler, MSG_ERROR, what, extra, this.mediaItem));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        // On 10101 the decode type becomes 0 on the item and in the queue, so a later play uses 0
        // instead of falling back to the preference as it would for -1. Codes 701 and 702 report
        // buffering start and end for state-2 items. false is always returned.
        if (what == 10101) {
            if (isPlayable()) {
                this.mediaItem.setDecodeType(0L);
                PlayerManager.getInstance().updateItem(this.mediaItem,
                        new PlayerQueue.QueueUpdater() {
                            public void updateLastPlayed(MediaItem mediaItem,
                                    MediaItem snapshot) {
                                mediaItem.setDecodeType(0L);
                            }

                            @Override
                            public void update(Object item, Object snapshot) {
                                updateLastPlayed((MediaItem) item, (MediaItem) snapshot);
                            }
                        });
            }
        } else if (what == 701) {
            if (this.mediaItem.getState() == 2) {
                for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                        this.listeners) {
                    listener.onBufferingStarted();
                }
            }
        } else if (what == 702 && this.mediaItem.getState() == 2) {
            for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                    this.listeners) {
                listener.onBufferingEnded();
            }
        }
        return false;
    }

    public boolean isPlaying() {
        // Reflects the started flag, not the wrapper's own playing state.
        return isStarted();
    }

    @Override
    public void onTimedText(IMediaPlayer player, IjkTimedText ijkTimedText) {
        MediaItem mediaItem = this.mediaItem;
        // Subtitle text is posted only when the item has no lyric path.
        if (mediaItem != null && TextUtils.isEmpty(mediaItem.getLyricPath())) {
            AudioController.getInstance().postEvent(new SubtitleTextEvent(ijkTimedText.getText()));
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum,
                                   int sarDen) {
        // Stored sizes take priority in getVideoWidth and getVideoHeight; play resets them to 0.
        this.videoWidth = width;
        this.videoHeight = height;
        for (ExtendedPlaybackListener listener : (List<ExtendedPlaybackListener>)
                this.listeners) {
            listener.onVideoSizeChanged2(width, height);
        }
    }

    public int getState() {
        return this.state;
    }

    public float getVolume(int channel) {
        return channel == 1 ? this.volumeLeft : this.volumeRight;
    }

    public int getVideoHeight() {
        MediaPlayerWrapper mediaPlayerWrapper = this.mediaPlayer;
        // A nonzero stored height wins. Without a wrapper the stored value, possibly 0, is
        // returned; otherwise the wrapper is asked.
        if (mediaPlayerWrapper == null || this.videoHeight != 0) {
            return this.videoHeight;
        }
        return mediaPlayerWrapper.getVideoHeight();
    }

    public int getVideoWidth() {
        MediaPlayerWrapper mediaPlayerWrapper = this.mediaPlayer;
        // Same rule as getVideoHeight, applied to the width.
        if (mediaPlayerWrapper == null || this.videoWidth != 0) {
            return this.videoWidth;
        }
        return mediaPlayerWrapper.getVideoWidth();
    }

    private boolean isCallbackActive(VideoDisplay attachment) {
        return attachment != null &&
                (attachment.getType() == 1 ||
                        attachment.getType() == 2);
    }

    @Override
    public void pause() {
        synchronized (this) {
            if (isPlayable() && isPlaying()) {
                this.completed = false;
                this.mediaPlayer.pause();
                setStarted(false);
                this.handler.removeMessages(MSG_PROGRESS);
                this.handler.obtainMessage(MSG_PLAY_STATE_CHANGED, false).sendToTarget();
            }
        }
    }
}
