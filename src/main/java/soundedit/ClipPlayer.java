/*
 * Wraps a MediaPlayer prepared once in the constructor; play and seekTo start a progress task on a
 * main-thread handler that reports the position every 50 ms and calls stop once the clip end is
 * reached, and stop pauses and rewinds to the clip start. Methods that check loaded return early,
 * 0 or -1 when the file failed to prepare.
 */
package soundedit;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import util.DebugConfig;

/**
 * Previews a clip of an audio file: plays from the clip start to the clip end (milliseconds) and
 * reports the position while playing.
 */
public class ClipPlayer implements MediaPlayer.OnCompletionListener {
    private static final int PROGRESS_INTERVAL = 50;
    private static final int SEEK_STEP = 1000;

    public interface Listener {
        /**
         * seek is true while the clip plays.
         */
        void onSeekModeChanged(boolean seek);

        void onProgressChanged(int progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Listener listener;
    private boolean loaded;
    private int start;
    /**
     * Integer.MAX_VALUE means no end limit until setEnd is called.
     */
    private int end = Integer.MAX_VALUE;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            // Reaching the end pauses and rewinds to start; for example, with end 5000 a poll at
            // 5010 ms stops the preview.
            if (position >= end) {
                stop();
                return;
            }
            if (listener != null) {
                listener.onProgressChanged(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public ClipPlayer(String path) {
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.setOnCompletionListener(this);
            // Only set after prepare succeeds; on any exception the player stays unloaded.
            loaded = true;
        } catch (Exception e) {
            DebugConfig.logError("ClipPlayer", e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getDuration() {
        return loaded ? player.getDuration() : 0;
    }

    public void setStart(int start) {
        this.start = Math.max(0, start);
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isPlaying() {
        return loaded && player.isPlaying();
    }

    public int getPosition() {
        return loaded ? player.getCurrentPosition() : -1;
    }

    /**
     * Plays from the clip start, unless the position is already inside the clip.
     */
    public void play() {
        if (!loaded || isPlaying()) {
            return;
        }
        int position = player.getCurrentPosition();
        // Example: start 2000, end 5000; a position of 3000 resumes there, while 6000 or 1000
        // jumps back to 2000.
        if (position < start || position >= end) {
            player.seekTo(start);
        }
        player.start();
        handler.post(progressTask);
        if (listener != null) {
            listener.onSeekModeChanged(true);
        }
    }

    public void stop() {
        if (!loaded) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
        // Rewinding here makes the next play begin at the clip start, because play keeps only
        // positions inside the clip.
        player.seekTo(start);
        if (listener != null) {
            listener.onSeekModeChanged(false);
        }
    }

    public void togglePlayback() {
        if (isPlaying()) {
            stop();
        } else {
            play();
        }
    }

    /**
     * Jumps to position and plays from there.
     */
    public void seekTo(int position) {
        if (!loaded) {
            return;
        }
        // Only negative positions are clamped here; the clip bounds are not applied, though the
        // progress task still stops playback once the position reaches end.
        player.seekTo(Math.max(0, position));
        if (!isPlaying()) {
            player.start();
            handler.post(progressTask);
            if (listener != null) {
                listener.onSeekModeChanged(true);
            }
        }
    }

    public void seekBackward() {
        if (isPlaying()) {
            // Example: start 2000 and position 2500 give max(2000, 1500) = 2000, so a step never
            // lands before the clip start.
            player.seekTo(Math.max(start, player.getCurrentPosition() - SEEK_STEP));
        }
    }

    public void seekForward() {
        if (isPlaying()) {
            // Capped at the clip end or the file length, whichever is smaller; landing on end
            // makes the next progress poll stop the preview.
            player.seekTo(Math.min(Math.min(end, player.getDuration()), player.getCurrentPosition() + SEEK_STEP));
        }
    }

    public void release() {
        // Removes the pending task first so it cannot query the released player; clearing loaded
        // makes the guarded methods return early.
        handler.removeCallbacks(progressTask);
        player.release();
        loaded = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fires when the file ends before the clip end, as with the default end, and rewinds to
        // the clip start.
        stop();
    }
}
