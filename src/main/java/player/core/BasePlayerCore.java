/*
 * Turns messages posted to a main-looper Handler into calls on the registered PlaybackListener
 * objects, so a subclass can report play state, progress, completion and errors from any thread.
 * handleMessage sends each message to the listeners in the order they were registered. Progress
 * reports keep themselves going: a progress message, or a play-state change to playing, calls the
 * abstract scheduleNextTick, and the subclass uses that to post the next progress message.
 */
package player.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.LinkedList;
import java.util.List;

import app.player.CompleteInfo;
import app.player.MediaControl;

public abstract class BasePlayerCore implements Handler.Callback, MediaControl {

    /**
     * Message layouts read by handleMessage: play-state carries a Boolean in obj, progress carries
     * duration in arg1 and position in arg2, and error carries a MediaItem in obj and a code in
     * arg1.
     */
    public static final int MSG_PLAY_STATE_CHANGED = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_COMPLETION = 3;
    public static final int MSG_ERROR = 4;

    protected Handler handler;

    /**
     * While this is false, both completion paths also tell each listener that playback stopped
     * before calling onCompleted.
     */
    private boolean finished = false;

    /**
     * Raw list; addListener skips duplicates, so each listener gets one callback per message, and
     * each handler casts the list to the listener type it needs.
     */
    protected final List listeners = new LinkedList<>();
    protected int progressInterval = 1000;
    private boolean progressEnabled = true;

    public interface PlaybackListener {
        void onPlayingChanged(boolean playing);
        void onProgress(int duration, int position);
        void onPlayInfo(CompleteInfo completeInfo);
        void onCompleted();
    }

    public BasePlayerCore() {
        // Bound to the main looper, so every listener callback below runs on the main thread
        // whichever thread posted the message.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void addListener(PlaybackListener playbackListener) {
        if (!this.listeners.contains(playbackListener)) {
            this.listeners.add(playbackListener);
        }
    }

    public boolean isProgressEnabled() {
        return this.progressEnabled;
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        // Unknown message codes fall through to return false; the four known codes all return
        // true.
        if (what != MSG_PLAY_STATE_CHANGED) {
            if (what == MSG_ERROR) {
                for (PlaybackListener listener : (List<PlaybackListener>) this.listeners) {
                    listener.onPlayingChanged(false);
                    listener.onPlayInfo(CompleteInfo.create((MediaItem) message.obj, true, message.arg1));
                }
                return true;
            } else if (what == MSG_COMPLETION) {
                // Completion reports the duration as the position too, so progress shows as full
                // before onCompleted.
                int duration = getDuration();
                for (PlaybackListener listener : (List<PlaybackListener>) this.listeners) {
                    listener.onProgress(duration, duration);
                    if (!this.finished) {
                        listener.onPlayingChanged(false);
                    }
                    listener.onCompleted();
                }
                return true;
            } else if (what != MSG_PROGRESS) {
                return false;
            } else {
                // For example, duration 60000 with position 30000 passes the check, reports the
                // tick and schedules the next one; position 60500 fails it and takes the
                // completion path; a zero duration always passes.
                int duration = message.arg1;
                int position = message.arg2;
                // a position past the end counts as completion
                if (position <= 0 || duration <= 0 || position <= duration) {
                    if (this.progressEnabled) {
                        for (PlaybackListener listener : (List<PlaybackListener>) this.listeners) {
                            listener.onProgress(message.arg1, message.arg2);
                        }
                    }
                    // The next tick is requested whether or not this tick was reported to
                    // listeners.
                    scheduleNextTick();
                } else {
                    // Pauses first, which removes queued progress messages, so no further tick
                    // follows the completion.
                    pause();
                    for (PlaybackListener listener : (List<PlaybackListener>) this.listeners) {
                        listener.onProgress(duration, duration);
                        if (!this.finished) {
                            listener.onPlayingChanged(false);
                        }
                        listener.onCompleted();
                    }
                }
                return true;
            }
        } else {
            // obj must be a non-null Boolean, or unboxing throws.
            boolean booleanValue = ((Boolean) message.obj).booleanValue();
            for (PlaybackListener listener : (List<PlaybackListener>) this.listeners) {
                listener.onPlayingChanged(booleanValue);
            }
            // Only a change to playing starts the tick loop; a change to stopped schedules
            // nothing.
            if (booleanValue) {
                scheduleNextTick();
                return true;
            }
            return true;
        }
    }

    /**
     * Called on the main thread after a progress tick or a change to playing; implementations post
     * the next MSG_PROGRESS.
     */
    protected abstract void scheduleNextTick();
}
