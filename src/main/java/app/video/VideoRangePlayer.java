/*
 * Plays a video file on a MediaPlayer within a start/end range, stopping back at the start when
 * the end is reached. Player operations are queued as PriorityRunnable tasks on a private
 * PriorityThreadPool. Callbacks and progress polling go through the notify methods, which call the
 * Callback only when ThreadUtil reports the main thread. prepare must finish and set prepared
 * before play, seeks and position queries take effect, and notifyPrepared then resets rangeEnd to
 * the clip's duration. An exception in a player call releases the MediaPlayer and reports a reset
 * and a stop.
 */
package app.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import app.thread.PriorityRunnable;
import app.thread.PriorityThreadPool;

import java.io.IOException;

import executor.BackgroundExecutor;
import util.DebugConfig;

import app.thread.ThreadUtil;

public class VideoRangePlayer implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "VideoRangePlayer";

    // 当前的片段区间
    private int rangeStart;
    private int rangeEnd;

    // 媒体播放器
    private MediaPlayer mediaPlayer;

    // 播放进度同步器
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isPlaying()) {
                int currentPosition = getCurrentPosition();
                if (currentPosition >= rangeEnd) {
                    currentPosition = rangeEnd;
                    seekAndPlay(rangeStart, false);
                } else {
                    sendEmptyMessageDelayed(0, 500);
                }
                notifyProgress(currentPosition);
            }
        }
    };

    /**
     * Each player operation is queued here with its own priority value: 1 for prepare and release,
     * -1 for setDisplay, 2 for play and pause, and 3 for seeks.
     */
    private PriorityThreadPool executor = new PriorityThreadPool();

    private boolean prepared;
    private Callback callback;

    public interface Callback {
        void onReset();

        void onPrepared(MediaItem mediaItem);

        void onProgress(int progress);

        void onPlayingChanged(boolean playing);
    }

    public VideoRangePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * prepared is cleared first, so isPrepared checks made later skip the player. The callback
     * then gets onReset followed by onPlayingChanged(false).
     */
    private void onPlayerError() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        notifyReset();
        notifyPlayingChanged(false);
    }

    /**
     * Hands itself to BackgroundExecutor until the check finds the main thread, so the callback is
     * only ever invoked from there. The other notify methods follow the same pattern.
     */
    private void notifyReset() {
        if (ThreadUtil.isMainThread()) {
            if (callback != null) {
                callback.onReset();
            }
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyReset();
                }
            });
        }
    }

    private void notifyPrepared(MediaItem mediaItem) {
        if (ThreadUtil.isMainThread()) {
            if (callback != null) {
                callback.onPrepared(mediaItem);
            }
            // This runs after the callback, so a setRangeEnd call made inside onPrepared is
            // overwritten by the full duration.
            rangeEnd = mediaItem.getDuration();
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPrepared(mediaItem);
                }
            });
        }
    }

    private void notifyProgress(final int position) {
        if (ThreadUtil.isMainThread()) {
            if (callback != null) {
                callback.onProgress(position);
            }
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(position);
                }
            });
        }
    }

    private void notifyPlayingChanged(final boolean playing) {
        if (ThreadUtil.isMainThread()) {
            // This also starts or stops polling: pending polls are dropped, and when playing, one
            // poll is sent at once and keeps rescheduling itself.
            progressHandler.removeMessages(0);
            if (playing) {
                progressHandler.sendEmptyMessage(0);
            }
            if (callback != null) {
                callback.onPlayingChanged(playing);
            }
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPlayingChanged(playing);
                }
            });
        }
    }

    /**
     * Stores the duration and the video size on the item before notifying. Only
     * IOException is handled here.
     */
    public void prepare(final MediaItem mediaItem) {
        executor.execute(new PriorityRunnable(1, new Runnable() {
            @Override
            public void run() {
                try {
                    // setDataSource and the blocking prepare run on the pool thread, not the
                    // caller's.
                    mediaPlayer.setDataSource(mediaItem.getPath2());
                    mediaPlayer.prepare();
                    mediaItem.setDuration(mediaPlayer.getDuration());
                    mediaItem.setWidth(mediaPlayer.getVideoWidth());
                    mediaItem.setHeight(mediaPlayer.getVideoHeight());
                    // prepared is set before notifying, so play or seek requests made in
                    // onPrepared find the player ready.
                    prepared = true;
                    notifyPrepared(mediaItem);
                } catch (IOException e) {
                    DebugConfig.logError(TAG, e);
                    onPlayerError();
                }
            }
        }));
    }

    public void setDisplay(final SurfaceHolder holder) {
        executor.execute(new PriorityRunnable(-1, new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDisplay(holder);
                } catch (Exception e) {
                    onPlayerError();
                }
            }
        }));
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * Moves to the new start, which also queues a pause, and reports that start as progress at
     * once, before the queued seek has run.
     */
    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        seekTo(rangeStart);
        notifyProgress(rangeStart);
    }

    /**
     * Returns 0 until prepared, and 0 after a player error.
     */
    public int getCurrentPosition() {
        try {
            if (isPrepared()) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            onPlayerError();
        }
        return 0;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public boolean isPlaying() {
        try {
            if (isPrepared()) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            onPlayerError();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyPlayingChanged(false);
        pause();
        seekTo(rangeStart);
    }

    public void pause() {
        executor.execute(new PriorityRunnable(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause is issued only while playing, so an already paused player does not
                    // trigger another playing-changed callback.
                    if (isPlaying()) {
                        mediaPlayer.pause();
                        notifyPlayingChanged(false);
                    }
                } catch (Exception e) {
                    DebugConfig.logError(TAG, e);
                    onPlayerError();
                }
            }
        }));
    }

    public void play() {
        executor.execute(new PriorityRunnable(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // A play request made before prepare finishes is dropped, not deferred.
                    if (isPrepared()) {
                        mediaPlayer.start();
                        notifyPlayingChanged(true);
                    }
                } catch (Exception e) {
                    DebugConfig.logError(TAG, e);
                    onPlayerError();
                }
            }
        }));
    }

    public void togglePlayPause() {
        // The choice uses the state at call time, while the chosen task runs later on the pool.
        if (isPlaying())
            pause();
        else
            play();
    }

    public void release() {
        // prepared is cleared at once, so queries return their defaults straight away. The pause()
        // inside the task only queues another task, which then sees prepared false and does
        // nothing.
        prepared = false;
        executor.execute(new PriorityRunnable(1, new Runnable() {
            @Override
            public void run() {
                try {
                    pause();
                    mediaPlayer.release();
                } catch (Exception e) {
                    DebugConfig.logError(TAG, e);
                }
            }
        }));
    }

    public void seekTo(final int position) {
        // A pause is queued before the seek, so seekTo always leaves playback paused.
        pause();
        executor.execute(new PriorityRunnable(3, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        mediaPlayer.seekTo(position);
                    }
                } catch (Exception e) {
                    DebugConfig.logError(TAG, e);
                    onPlayerError();
                }
            }
        }));
    }

    public void seekAndPlay(final int position, final boolean play) {
        // Pause, seek and the optional start happen in one task, so no other queued call can run
        // between them. The callback reports the requested state.
        executor.execute(new PriorityRunnable(3, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        if (isPlaying()) {
                            mediaPlayer.pause();
                        }
                        mediaPlayer.seekTo(position);
                        if (play) {
                            mediaPlayer.start();
                        }
                        notifyPlayingChanged(play);
                    }
                } catch (Exception e) {
                    DebugConfig.logError(TAG, e);
                    onPlayerError();
                }
            }
        }));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
