/*
 * Counts down to a sleep deadline, then stops playback or runs the configured end action.
 * startTimer sets a deadline on the elapsed-realtime clock and starts a handler that ticks once a
 * second, pushing the remaining time to registered callbacks. When time runs out, the timer hands
 * off to AudioController if that preference is on and something is playing; otherwise it finishes
 * at once. The state passed to listeners is 0 while counting, 1 after the hand-off, 2 after
 * finishing and 3 when idle or cancelled. The state changes only inside notifyListeners.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import app.sleep.TimerEndAction;
import executor.BackgroundExecutor;
import com.prisario.music.activity.base.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.MainHandler;
import util.ToastUtil;

public class SleepTimer {
    private static SleepTimer instance;
    private List listeners = new ArrayList();
    private long endTime;
    private int state = 3;

    private int minutes;
    /**
     * Bound to the looper of the thread that first calls getInstance, so ticks run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message message) {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining > 0L) {
                notifyListeners(0, remaining);
                // Reschedules itself while time remains; removing message 0 is what stops the
                // loop.
                sendEmptyMessageDelayed(0, 1000L);
            } else if (MusicPreferences.getInstance().isTimerAfterPlay() && PlayerManager.getInstance().isPlaying()) {
                notifyListeners(1, 0L);
                // No further tick is scheduled, so any completion from here depends on
                // AudioController.
                AudioController.getInstance().enableSleepTimer();
            } else {
                SleepTimer.this.onFinish();
            }
        }
    };

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        if (instance == null) {
            synchronized (SleepTimer.class) {
                if (instance == null) {
                    instance = new SleepTimer();
                }
            }
        }
        return instance;
    }

    // Listeners are notified on the main thread
    private void notifyListeners(final int newState, final long remaining) {
        // Off the main thread the call reposts itself, so state and callbacks are always touched
        // on the main thread.
        if (BackgroundExecutor.isMainThread()) {
            state = newState;
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                SleepTimerCallback listener = (SleepTimerCallback) it.next();
                if (listener != null) {
                    listener.onStateChanged(newState, remaining);
                }
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                notifyListeners(newState, remaining);
            }
        });
    }

    public void addListener(SleepTimerCallback sleepTimerCallback) {
        // Duplicate callbacks are ignored, so each one is notified once per change.
        if (!listeners.contains(sleepTimerCallback)) {
            listeners.add(sleepTimerCallback);
        }
    }

    public void cancel() {
        handler.removeMessages(0);
        // A timer that is already idle does not notify again.
        if (state != 3) {
            notifyListeners(3, 0L);
        }
    }

    public void onFinish() {
        int res;
        MyApplication application = (MyApplication) AppHolder.getInstance().getApplication();
        int source = PlayerManager.getInstance().getDisplay().getType();
        // Display types 3, 2 and 4 choose the toast; any other type shows no toast but still
        // finishes.
        if (source == 3) {
            res = R.string.sleep_close;
            ToastUtil.show(application, res);
        } else if (source == 2 || source == 4) {
            res = R.string.player_more_sleeping;
            ToastUtil.show(application, res);
        }

        notifyListeners(2, 0L);
        // A stored operation of 0 exits the player, and any other value runs TimerEndAction.
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            PlayerManager.getInstance().exitPlayer();
        } else {
            new TimerEndAction().execute();
        }
    }

    public int getMinutes() {
        // Outside states 0 and 1 this reports 0, even though the last minutes value is still kept.
        return state == 0 || state == 1 ? minutes : 0;
    }

    public long getRemainingTime() {
        // Goes negative once the deadline has passed. Before the first start, endTime is 0, so
        // this returns the negative uptime.
        return endTime - SystemClock.elapsedRealtime();
    }

    public int getState() {
        return state;
    }

    public void notifyCurrentState() {
        notifyListeners(getState(), getRemainingTime());
    }

    public void removeListener(SleepTimerCallback sleepTimerCallback) {
        listeners.remove(sleepTimerCallback);
    }

    public void startTimer(Context context, int sleepMinutes) {
        this.minutes = sleepMinutes;
        // Zero or negative minutes switch the timer off: AudioController's pending stop is
        // cancelled and listeners get state 3.
        if (minutes <= 0) {
            ToastUtil.show(context, R.string.sleep_close);
            AudioController.getInstance().cancelSleepTimer();
            cancel();
            return;
        }
        ToastUtil.showText(context, context.getString(R.string.sleep_mode_tips, String.valueOf(sleepMinutes)));
        // Int arithmetic, so sleepMinutes must stay at or below 35791. Example: 30 gives 1800000 ms.
        endTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
        // Clears any earlier countdown so only one tick chain runs; the immediate message then
        // reports the full remaining time.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public interface SleepTimerCallback {
        void onStateChanged(int state, long remaining);
    }
}
