/*
 * Drives an ExoPlayerCore engine through a FadeAnimator, a PriorityThreadPool and a PlayerState.
 * Starting and pausing go through the animator: startPlayback asks AudioFocusHelper for focus and
 * either animates a fade or finishes it, and the animator calls back into onFadeStart, onFadeEnd
 * and onFadeUpdate, which call the engine. PlayerState holds the current item and a stored seek
 * target, which getPosition prefers over the engine's own position. playItem decodes flag bits to
 * choose between loading an item, restarting it, starting playback or fading out.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.concurrent.locks.ReentrantLock;

import app.audio.AudioFocusHelper;
import app.audio.FadeAnimator;
import app.audio.MediaUtils;
import equalizer.EqualizerManager;
import app.media.util2.MusicPreferences;
import task.DelayedTasks;
import app.thread.PriorityRunnable;
import app.thread.PriorityThreadPool;
import util.DebugConfig;
import app.util.ExceptionUtil;
import app.util.FlagUtil;

public class BassPlayer implements FadeAnimator.FadeCallback {
    private final ExoPlayerCore engine;
    private final PriorityThreadPool executor;
    private final FadeAnimator controller;
    private boolean initialized = true;
    private boolean playing = false;
    private ReentrantLock lock = new ReentrantLock();
    private final PlayerState state = new PlayerState();

    /**
     * When the equalizer is disabled, both channels start at 1.0. Otherwise the equalizer's left
     * and right volumes are used.
     */
    public BassPlayer(Context context) {
        this.engine = new ExoPlayerCore(context);
        float leftVolume = 1.0f;
        float rightVolume = 1.0f;
        if (EqualizerManager.getInstance().isEnabled()) {
            leftVolume = EqualizerManager.getInstance().getLeftVolume();
            rightVolume = EqualizerManager.getInstance().getRightVolume();
        }
        this.engine.setVolume(leftVolume, rightVolume);
        this.executor = new PriorityThreadPool();
        this.controller = new FadeAnimator(this);
        // The animator's active state comes from the volume-fade preference. Its pending state
        // comes from "gapless_playback", which defaults to true.
        this.controller.setActive(MusicPreferences.getInstance().isVolumeFade());
        this.controller.setPending(MusicPreferences.getInstance().getBoolean("gapless_playback", true));
    }

    private void resetController() {
        controller.fadeOut();
    }

    /**
     * The slow argument is passed to the animator only when focus is granted. If focus is refused,
     * the fade is finished immediately instead.
     */
    private void startPlayback(boolean slow) {
        if (AudioFocusHelper.getInstance().requestFocus()) controller.animateFade(slow);
        else controller.finishFade();
    }

    public void setVolume(float volume) {
        // Engine exceptions are logged and swallowed, so callers never see a failure.
        try {
            engine.setSpeedFor(0, volume);
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        }
    }

    /**
     * When suspendEqualizer is set, the equalizer is suspended around the volume change and resumed after it.
     */
    public void setVolumeWithLock(float leftVolume, float rightVolume, boolean suspendEqualizer) {
        if (suspendEqualizer) EqualizerManager.getInstance().suspend();
        engine.setVolume(leftVolume, rightVolume);
        if (suspendEqualizer) EqualizerManager.getInstance().resume();
    }

    /**
     * The stored seek target is dropped first, so getPosition falls back to the engine or the
     * item. When rewind is true the engine is rewound to 0. The runnable runs only if pause and the
     * rewind did not throw.
     */
    public void stop(boolean rewind, Runnable runnable) {
        if (DebugConfig.DEBUG) Log.v("BassPlayer2", "stop");
        state.clearSeek();
        // The pending flag is cleared before pausing, so the engine is left without a request to
        // play.
        engine.setPendingFlag(false);
        try {
            engine.pause();
            if (rewind) engine.seekTo(0);
            if (runnable != null) runnable.run();
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        }
    }

    @Override
    public void onFadeStart() {
        if (DebugConfig.DEBUG) Log.e("BassPlayer2", "play");
        try {
            // The playing flag is set before the engine call, so it stays true even if play2
            // throws. The seek target is cleared in finally whatever the outcome.
            playing = true;
            engine.play2();
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        } finally {
            state.clearSeek();
        }
    }

    @Override
    public void onFadeEnd() {
        if (DebugConfig.DEBUG) Log.e("BassPlayer2", "pause");
        try {
            // Animator callback that pauses the engine. As in onFadeStart, the seek target is
            // dropped in finally.
            playing = true;
            engine.pause();
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        } finally {
            state.clearSeek();
        }
    }

    @Override
    public void onFadeUpdate(float volume) {
        // Receives each intermediate volume step of a fade and forwards it to the engine without
        // waiting.
        engine.setVolumeAsync(volume);
    }

    public float getVolume() {
        return engine.getVolume(0);
    }

    public int getPosition() {
        // The stored seek target wins whenever it is not -1. Next comes the engine position,
        // floored at 0, so an engine report of -5 gives 0. Last is the item's saved position, or 0
        // with no item.
        int position = state.getSeekPosition();
        if (position != -1) {
            return position;
        } else if (engine.isPlaybackActive()) {
            return Math.max(0, engine.getCurrentPosition());
        } else {
            MediaItem item = state.getCurrentItem();
            return item != null ? item.getPosition() : 0;
        }
    }

    public MediaItem getCurrentItem() {
        return state.getCurrentItem();
    }

    public float getVolumeAt(int index) {
        return engine.getVolumeAt(index);
    }

    public boolean hasMedia() {
        return state.getCurrentItem() != null;
    }

    public boolean isReady() {
        return engine.isFlagSet();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playNext() {
        // Cancels any scheduled "TAG_PLAY_NEXT" task and clears the seek target and pending flag.
        // Only then is fadeOut queued on the pool, with priority 32.
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        state.clearSeek();
        engine.setPendingFlag(false);
        executor.execute(new PriorityRunnable(32) {
            @Override
            public void onExecute() {
                resetController();
            }
        });
    }

    public void playNextPaused() {
        // Same preparation as playNext, but it queues finishFade at priority 48.
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        state.clearSeek();
        engine.setPendingFlag(false);
        executor.execute(new PriorityRunnable(48) {
            @Override
            public void onExecute() {
                controller.finishFade();
            }
        });
    }

    public void resume() {
        // The pending flag is set synchronously, while startPlayback (not slow) runs later on the
        // pool.
        engine.setPendingFlag(true);
        state.clearSeek();
        executor.execute(new PriorityRunnable(32) {
            @Override
            public void onExecute() {
                startPlayback(false);
            }
        });
    }

    public void release() {
        try {
            // If release2 throws, the item and display are not reset.
            playing = false;
            engine.setPendingFlag(false);
            engine.release2();
            state.setCurrentItem(null);
            state.setDisplay(SurfaceDisplay.createEmpty());
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        }
    }

    /**
     * The target is stored before the engine call, so getPosition reports it at once even if
     * engine.seekTo throws. PlayerState caps it at the item's duration and ignores it for id -1.
     */
    public void seekTo(int seekTo, boolean startPlaying) {
        // With startPlaying false, only the position changes and the play/pause state is left as
        // it is.
        if (startPlaying) engine.setPendingFlag(true);
        state.setSeekPosition(seekTo);
        try {
            engine.seekTo(seekTo);
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        }
        if (startPlaying) startPlayback(false);
    }

    public void setRepeat(boolean repeat) {
        // Sets the same animator flag that the constructor takes from the volume-fade preference.
        controller.setActive(repeat);
    }

    /**
     * Bits of flags: 1 play, 2 updateList, 4 seek (restart at 0), 8 stop. Speed and pitch are
     * reapplied from preferences on every call.
     */
    public void playItem(MediaItem item, int flags) {
        // Before looking at the item, this cancels any pending next-track task, switches the
        // manager to mode 0 and reapplies speed and pitch.
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        PlayerManager.getInstance().setMode(0);
        engine.setSpeeds(MusicPreferences.getInstance().getPlaySpeed(), MusicPreferences.getInstance().getPlayPitch());
        // Only a different item replaces the state. That also clears the seek target and
        // recomputes the duration.
        boolean changed = !MediaUtils.isSameItem(state.getCurrentItem(), item);
        if (changed) {
            state.setCurrentItem(item);
            MediaItem current = state.getCurrentItem();
            // For a new item with id -7, and only when the pool is idle, the pool is shut down and
            // the lock replaced.
            if (current != null && current.getId() == -7 && executor.isIdle()) {
                executor.shutdown();
                lock = new ReentrantLock();
            }
        }
		boolean flag8 = false;
		boolean flag5 = false;
        // An item with an empty path is stopped and rewound, and the flags are ignored.
        if (TextUtils.isEmpty(item.getPath2())) {
            stop(true, null);
        } else {
            // Resets the item's saved progress to 0 before any start or seek.
            MusicPreferences.getInstance().setMusicProgress(item.getId(), 0);
            boolean seek = FlagUtil.isSet(flags, 4);
            boolean play = FlagUtil.isSet(flags, 1);
			boolean stop = FlagUtil.isSet(flags, 8);
            boolean updateList = FlagUtil.isSet(flags, 2);
            boolean repeat = FlagUtil.isSet(flags, 16);
            playing = true;
            try {
                // A new item or the seek bit reloads the item, with the pending flag set to
                // play||updateList. The stop bit turns a start into a fade-out. For example, flags
                // 9 (play and stop) set pending to true but choose resetController.
                if (changed || seek) {
                    engine.setPendingFlag(play || updateList);
                    if (!stop) {
                        flag8 = play || updateList;
                    } else if (stop) {
                        flag5 = true;
                    }
                    engine.setMediaItem(item, flag8, true);
                } else {
                    // For the same item without the seek bit, prepared is cleared. The updateList
                    // bit toggles: it fades out if the engine is playing and starts otherwise. The
                    // play bit starts playback, and with neither bit set the item fades out.
                    state.setPrepared(false);
                    if (updateList) {
                        flag5 = engine.isPlayerPlaying();
                        flag8 = !flag5;
                    } else if (play) {
                        flag5 = false;
                        flag8 = true;
                    } else {
                        flag8 = false;
                        flag5 = true;
                    }
                    engine.setPendingFlag(flag8);
                }
                if (seek) {
                    // Goes through this class's seekTo, so the target is stored in PlayerState,
                    // and false keeps it from starting playback.
                    seekTo(0, false);
                }
                if (flag8) {
                    // The fade is slow whenever the item was reloaded or rewound.
                    startPlayback(seek || changed);
                } else if (flag5) {
                    resetController();
                }
            } catch (Exception e) {
                // Failures are logged only in debug builds and otherwise pass silently.
                if (DebugConfig.DEBUG) {
                    Log.e("BassPlayer", "setDataSource failed:" + ExceptionUtil.getStackTrace(e));
                }
            }
        }
    }

    public void setDisplay(VideoDisplay display) {
        // The display is recorded in the state before the engine call, so it is kept even if the
        // engine rejects it.
        state.setDisplay(display);
        try {
            engine.setVideoOutput(display);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("BassPlayer", "setDisplay failed:" + ExceptionUtil.getStackTrace(e));
            }
        }
    }

    public void setGaplessPlayback(boolean b) {
        // Sets the animator's pending state, the same one the constructor reads from
        // "gapless_playback".
        controller.setPending(b);
    }

    public void setEventListener(ExoPlayerCore.VideoOutput videoOutput) {
        engine.setEventListener(videoOutput);
    }

    public void setPitch(float pitch) {
        try {
            engine.setPitchFor(0, pitch);
        } catch (Exception e) {
            DebugConfig.logError("BassPlayer2", e);
        }
    }
}
