/*
 * Drives one IjkPlayerCore for playback. Each engine call is queued on a PriorityThreadPool, and a
 * PlayerState records the current item, speed, seek position and display. Most setters update
 * PlayerState on the caller's thread before queuing the engine call. release() resets PlayerState
 * on the pool thread after the core is released. play() compares the new item with the stored one
 * and decodes its mode bits to choose among loading, starting and pausing. Start requests go
 * through audio focus first.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioFocusHelper;
import app.audio.MediaUtils;
import app.audio.VideoController;
import equalizer.EqualizerManager;
import app.media.util2.VideoPlayerPrefs;
import app.playmode.PlayMode;
import task.DelayedTasks;
import app.thread.PriorityRunnable;
import app.thread.PriorityThreadPool;
import executor.BackgroundExecutor;
import util.DebugConfig;
import app.util.ExceptionUtils;
import app.util.FlagUtils;

import player.core.IjkPlayerCore;

public class MediaPlayerController {

    private final IjkPlayerCore bassEngine;
    private final PriorityThreadPool executor;
    /**
     * Read and written both from callers and from tasks running on the pool.
     */
    private final PlayerState playbackState = new PlayerState();

    public MediaPlayerController(Context context) {
        bassEngine = new IjkPlayerCore(context);
        executor = new PriorityThreadPool();
    }

    private void pausePlayback() {
        if (DebugConfig.enabled) {
            Log.e("VideoExoPlayer", "pause");
        }
        // Queued at priority 48, the same level used by requestPlay and stop. Core exceptions are
        // logged and swallowed.
        executor.execute(new PriorityRunnable(48) {
            @Override
            public void onExecute() {
                try {
                    bassEngine.pause();
                } catch (Exception e) {
                    DebugConfig.logException("BassPlayer2", e);
                }
            }
        });
    }

    private void requestPlay() {
        if (DebugConfig.enabled) {
            Log.e("VideoExoPlayer", "requestPlay");
        }
        // Focus is requested on the caller's thread. If it is refused, no start is queued and the
        // call does nothing.
        if (AudioFocusHelper.getInstance().requestFocus()) {
            executor.execute(new PriorityRunnable(48) {
                @Override
                public void onExecute() {
                    try {
                        bassEngine.start();
                    } catch (Exception e) {
                        DebugConfig.logException("BassPlayer2", e);
                    }
                }
            });
        }
    }

    public void setVideoListener(IjkPlayerCore.ExtendedPlaybackListener listener) {
        bassEngine.addListener(listener);
    }

    /**
     * The speed is recorded in PlayerState at once, while the core is set later as channel volume
     * 1. getSpeed reads it back from the core, not from PlayerState.
     */
    public void setSpeed(final float speed) {
        this.playbackState.setSpeed(speed);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bassEngine.setChannelVolume(1, speed);
                } catch (Exception e) {
                    DebugConfig.logException("VideoExoPlayer", e);
                }
            }
        });
    }

    public void applyTempo(final float speed, final float pitch, final boolean suspendEqualizer) {
        // When suspendEqualizer is true, the equalizer is suspended only around the
        // setSpeedAndPitch call.
        executor.execute(new PriorityRunnable(-1) {
            @Override
            public void onExecute() {
                if (suspendEqualizer) {
                    EqualizerManager.getInstance().suspend();
                }
                bassEngine.setSpeedAndPitch(speed, pitch);
                if (suspendEqualizer) {
                    EqualizerManager.getInstance().resume();
                }
            }
        });
    }

    public void stop(final Runnable callback) {
        if (DebugConfig.enabled) {
            Log.v("VideoExoPlayer", "stop");
        }
        // The pending seek is cleared before the pause is queued.
        playbackState.clearSeek();
        executor.execute(new PriorityRunnable(48) {
            @Override
            public void onExecute() {
                try {
                    bassEngine.pause();
                    // The callback is posted only when pause returns without throwing.
                    BackgroundExecutor.getInstance().post(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public AudioTrackInfo getChannelInfo() {
        return bassEngine.getTrackManager();
    }

    public int getCurrentPosition() {
        // Reports 0 unless the core is playable and in state 3, so a paused item also reports 0.
        if (isReady() && isPlaying()) {
            return bassEngine.getCurrentPosition();
        }
        return 0;
    }

    public MediaItem getCurrentItem() {
        return playbackState.getCurrentItem();
    }

    public int getDuration() {
        // Reads directly from the core with no readiness check, unlike getCurrentPosition.
        return bassEngine.getVideoHeight();
    }

    public float getSpeed() {
        return bassEngine.getVolume(1);
    }

    public int getPitch() {
        return bassEngine.getVideoWidth();
    }

    public boolean hasItem() {
        // Based on PlayerState, not the core, so it can be true after a stop.
        return playbackState.getCurrentItem() != null;
    }

    public boolean isLoaded() {
        return bassEngine.isStarted();
    }

    public boolean isPlaying() {
        // isPlaying treats core state 3 as playing, and isPaused treats state 2 as paused.
        return bassEngine.getState() == 3;
    }

    public boolean isPaused() {
        return bassEngine.getState() == 2;
    }

    public boolean isReady() {
        return bassEngine.isPlayable();
    }

    public void playNext() {
        // Cancels any delayed task tagged "TAG_PLAY_NEXT", then only clears the seek and pauses.
        // No other item is loaded here.
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        playbackState.clearSeek();
        pausePlayback();
    }

    public void resume() {
        playbackState.clearSeek();
        // Goes through audio focus, so a refused focus request leaves playback paused.
        requestPlay();
    }

    public void release() {
        // Queued at priority 96. If the core's release throws, the PlayerState reset below is
        // skipped.
        executor.execute(new PriorityRunnable(96) {
            @Override
            public void onExecute() {
                try {
                    bassEngine.release();
                    playbackState.setCurrentItem(null);
                    playbackState.setSpeed(1.0f);
                    playbackState.setDisplay(SurfaceDisplay.createEmpty());
                    playbackState.clearSeek();
                } catch (Exception e) {
                    DebugConfig.logException("VideoPlayer", e);
                }
            }
        });
    }

    public void seekTo(final int position) {
        // The target position is recorded before the core seek runs on the pool.
        this.playbackState.setSeekPosition(position);
        executor.execute(new PriorityRunnable(16) {
            @Override
            public void onExecute() {
                try {
                    bassEngine.seekTo(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setAudioOffset(final float audioOffset) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                bassEngine.setAudioOffset(audioOffset);
            }
        });
    }

    /**
     * The index is passed to the core's selectAudioTrack. Failures are logged only when debugging
     * is enabled.
     */
    public void setOutputDevice(final int trackIndex) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bassEngine.selectAudioTrack(trackIndex);
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        Log.e("BassPlayer", "setDisplay failed:" + ExceptionUtils.getStackTrace(e));
                    }
                }
            }
        });
    }

    /**
     * mediaItem must be non-null. Bits 1, 2 and 8 of mode are read below as resume, forcePlay and
     * fullPlay.
     */
    public void play(final MediaItem mediaItem, final int mode) {
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        PlayerManager.getInstance().setMode(1);
        // Uses the saved preference speed when saving is enabled, otherwise the speed kept in
        // PlayerState.
        setSpeed(VideoPlayerPrefs.getInstance().isPlaySpeedSave() ? VideoPlayerPrefs.getInstance().getPlaySpeed() : playbackState.getSpeed());
        if (EqualizerManager.getInstance().isEnabled()) {
            final float eqSpeed = EqualizerManager.getInstance().getSpeed();
            final float eqPitch = EqualizerManager.getInstance().getPitch();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    bassEngine.setSpeedAndPitch(eqSpeed, eqPitch);
                }
            });
        }
        PlayMode videoMode = VideoController.getInstance().getVideoMode();
        // True when the video mode index is 0, or when the queue holds one item and the index is
        // 1.
        boolean repeatsSameItem = videoMode.getIndex() == 0 || (VideoController.getInstance().getQueueSize() == 1 && (videoMode.getIndex() == 1 || videoMode.getIndex() == 0));
        final boolean changed = !MediaUtils.isSameItem(playbackState.getCurrentItem(), mediaItem);
        // keepPlaying means repeating the same item, which reloads it in the core just like a new
        // item.
        final boolean keepPlaying = repeatsSameItem && !changed;
        playbackState.setPrepared(changed);
        if (changed) {
            VideoController.getInstance().setAbRepeat(false);
            playbackState.setCurrentItem(mediaItem);
        }
        // An item with an empty path is not loaded. Playback is stopped with no callback.
        if (TextUtils.isEmpty(mediaItem.getPath2())) {
            stop(null);
        } else {
            executor.execute(new PriorityRunnable(64) {
                @Override
                public void onExecute() {
                    boolean resume = FlagUtils.hasFlag(mode, 1);
                    boolean fullPlay = FlagUtils.hasFlag(mode, 8);
                    boolean forcePlay = FlagUtils.hasFlag(mode, 2);
                    try {
                        boolean startPlayback = true;
                        boolean stopPlayback;
                        // Same item, not repeating. With forcePlay a playing core is paused and a
                        // stopped core is started. Otherwise resume starts it, and neither flag
                        // pauses it.
                        if (!changed && !keepPlaying) {
                            if (forcePlay) {
                                boolean playing = bassEngine.isPlaying();
                                startPlayback = !playing;
                                stopPlayback = playing;
                            } else {
                                if (resume) {
                                    stopPlayback = false;
                                } else {
                                    stopPlayback = true;
                                    startPlayback = false;
                                }
                            }
                        } else {
                            // Without fullPlay, either resume or forcePlay loads and starts. For
                            // example, mode 3 with a new item calls core.play(item, true, true)
                            // and then requestPlay. With fullPlay, for example mode 8, the item is
                            // loaded without resume and then paused.
                            if (!fullPlay) {
                                resume = resume || forcePlay;
                                fullPlay = false;
                            } else {
                                resume = false;
                            }
                            bassEngine.play(mediaItem, resume, true);
                            startPlayback = resume;
                            stopPlayback = fullPlay;
                        }
                        if (startPlayback) {
                            requestPlay();
                        } else if (stopPlayback) {
                            pausePlayback();
                        }
                    } catch (Exception e) {
                        DebugConfig.logException("VideoPlayer", e);
                    }
                }
            });
        }
    }

    public void setDisplayListener(VideoDisplay display) {
        this.playbackState.setDisplay(display);
        // The task reads the display from PlayerState when it runs, not from the argument. Two
        // quick calls therefore both attach the latest display.
        executor.execute(new PriorityRunnable(-1) {
            @Override
            public void onExecute() {
                try {
                    bassEngine.setCoreAttachment(playbackState.getDisplay());
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        Log.e("VideoPlayer", "setDisplay failed:" + ExceptionUtils.getStackTrace(e));
                    }
                }
            }
        });
    }

    /**
     * The flag is handed to the core's restartAtPosition as a plain queued Runnable without a
     * priority.
     */
    public void setLooping(final boolean hardwareDecoder) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                bassEngine.restartAtPosition(hardwareDecoder);
            }
        });
    }
}
