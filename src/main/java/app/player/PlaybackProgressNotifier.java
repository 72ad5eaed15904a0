/*
 * Handler callback on the main looper that turns numbered messages into listener calls. Message 1
 * reports a play-state change, 2 reports progress, 3 reports the end of playback, and 4 reports
 * completion with an error code. Subclasses supply getDuration and updateProgress. handleMessage
 * calls updateProgress after message 2 and after message 1 when playing. Because every message is
 * handled on the main looper, listener calls happen on that thread.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.LinkedList;
import java.util.List;

public abstract class PlaybackProgressNotifier implements Handler.Callback {
    protected int interval;
    protected Handler handler;
    protected final List listeners;
    private boolean notifyEnabled;
    private boolean finished;

    public PlaybackProgressNotifier() {
        interval = 1000;
        notifyEnabled = true;
        finished = false;
        handler = new Handler(Looper.getMainLooper(), this);
        listeners = new LinkedList<PlaybackListener>();
    }

    public void addListener(PlaybackListener listener) {
        // The contains check uses equals, so adding the same listener twice registers it only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // For this message, obj must be a Boolean.
                boolean isPlaying = (Boolean) message.obj;
                for (PlaybackListener listener : (List<PlaybackListener>) listeners) {
                    listener.onPlayStateChanged(isPlaying);
                }
                if (isPlaying) {
                    updateProgress();
                }
                return true;
            }
            case 2:
                // When notifyEnabled is false, listeners get no progress, but updateProgress is
                // still called.
                if (notifyEnabled) {
                    for (PlaybackListener listener : (List<PlaybackListener>) listeners) {
                        listener.onProgress(message.arg1, message.arg2);
                    }
                }
                updateProgress();
                return true;
            case 3: {
                int duration = getDuration();
                for (PlaybackListener listener : (List<PlaybackListener>) listeners) {
                    // Each listener first gets a progress equal to the duration. It then gets a
                    // stop notice, unless finished is set, and then onFinished.
                    listener.onProgress(duration, duration);
                    if (!finished) {
                        listener.onPlayStateChanged(false);
                    }
                    listener.onFinished();
                }
                return true;
            }
            case 4:
                for (PlaybackListener listener : (List<PlaybackListener>) listeners) {
                    listener.onPlayStateChanged(false);
                    // obj must be the MediaItem and arg1 the error code. The info always reports
                    // that the item was playing.
                    listener.onComplete(CompleteInfo.create((MediaItem) message.obj, true, message.arg1));
                }
                return true;
            default:
                // Returning false lets the Handler's own handleMessage process codes not listed
                // here.
                return false;
        }
    }

    protected abstract void updateProgress();

    public abstract int getDuration();


    public interface PlaybackListener {
        void onComplete(CompleteInfo completeInfo);

        void onFinished();

        void onPlayStateChanged(boolean isPlaying);

        void onProgress(int position, int duration);

    }

}
