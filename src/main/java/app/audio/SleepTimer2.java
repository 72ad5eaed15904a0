/*
 * Runs a single app-wide sleep countdown and reports it to registered listeners on the main
 * thread. A Handler posts message 0 to itself once a second and works out the time left from
 * `endTime` against `SystemClock.elapsedRealtime()`. When no time is left it calls
 * `onTimerFinished`. `finishTimer` is the other route: it arms VideoController's end-of-item sleep
 * flag, and `VideoController.onCompleted` later calls `onTimerFinished`. The `state` field goes
 * from 3 (idle) to 0 (ticking), 1 (armed for item end) and 2 (finished).
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.music.activity.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.player.PlayerManager;
import executor.BackgroundExecutor;
import util.AppHolder;
import util.MainHandler;
import util.ToastUtil;

public class SleepTimer2 {
    private static SleepTimer2 instance;
    private int state;
    /**
     * Raw list of SleepListener objects, cast when iterated. Only `addListener` adds to it, so
     * each listener appears at most once.
     */
    private List listeners;
    private Handler tickHandler;
    private int remainingMinutes;
    private boolean running;
    private long endTime;
    private int selectedMinutes;

    public interface SleepListener {
        void onTick(int state, long remaining);
    }

    private SleepTimer2() {
        listeners = new ArrayList<>();
        remainingMinutes = 15;
        state = 3;
        // Bound to the looper of the thread that first calls `getInstance`, so that first call
        // must come from a thread that has a Looper.
        tickHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Example: `startTimer` with 15 minutes sets `endTime` 900000 ms ahead, so the
                // first message reports 900000 and later ones report about a second less each
                // time.
                long remaining = endTime - SystemClock.elapsedRealtime();
                if (remaining > 0) {
                    SleepTimer2.this.notifyListeners(0, remaining);
                    sendEmptyMessageDelayed(0, 1000L);
                    return;
                }
                SleepTimer2.this.onTimerFinished();
            }
        };
    }

    public static SleepTimer2 getInstance() {
        if (instance == null) {
            synchronized (SleepTimer2.class) {
                if (instance == null) {
                    instance = new SleepTimer2();
                }
            }
        }
        return instance;
    }

    /**
     * The `state` field is written only on the main-thread branch. A call from another thread
     * re-posts itself with the same values.
     */
    private void notifyListeners(int state, long remaining) {
        if (BackgroundExecutor.isMainThread()) {
            this.state = state;
            for (SleepListener sleepListener : (List<SleepListener>) listeners) {
                if (sleepListener != null) {
                    sleepListener.onTick(state, remaining);
                }
            }
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SleepTimer2.this.notifyListeners(state, remaining);
            }
        });
    }

    public void addListener(SleepListener sleepListener) {
        if (!listeners.contains(sleepListener)) {
            listeners.add(sleepListener);
        }
    }

    public void cancelTimer() {
        tickHandler.removeMessages(0);
        running = false;
        remainingMinutes = 15;
        // Listeners hear about the cancel only on the first call, so repeated cancels from
        // VideoController do not notify them again.
        if (state != 3) {
            notifyListeners(3, 0);
        }
    }

    /**
     * A value of 0 or below switches sleep off. It shows a toast, clears VideoController's
     * end-of-item flag, then resets this timer.
     */
    public void startTimer(Context context, int minutes) {
        running = true;
        remainingMinutes = minutes;
        selectedMinutes = minutes;
        if (minutes <= 0) {
            ToastUtil.show(context, R.string.sleep_close);
            VideoController.getInstance().cancelSleepMode();
            cancelTimer();
            return;
        }
        ToastUtil.showText(context, context.getString(R.string.sleep_mode_tips, String.valueOf(minutes)));
        // The product is computed in int before it is widened; 30 minutes gives 1800000 ms.
        endTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
        // Old tick messages are removed first so that a restart never runs two one-second loops at
        // once.
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessage(0);
    }

    /**
     * Reached from the tick handler when time runs out, and from `VideoController.onCompleted` in
     * end-of-item mode. Display type 3 shows one toast, types 2 and 4 show another, and other
     * types show none. A network item also makes the player exit.
     */
    public void onTimerFinished() {
        running = false;
        remainingMinutes = 15;
        MyApplication context = (MyApplication) AppHolder.getInstance().getContext();
        int type = PlayerManager.getInstance().getDisplay().getType();
        if (type == 3) {
            ToastUtil.show(context, R.string.sleep_close);
        } else if (type == 2 || type == 4) {
            ToastUtil.show(context, R.string.player_more_sleeping);
        }
        notifyListeners(2, 0L);

        if (PlayerManager.getInstance().getCurrentItem().isNetwork()) {
            PlayerManager.getInstance().exitPlayer();
        }
    }

    /**
     * These three alias methods add no behaviour of their own.
     */
    public int getMinutes() { return getSleepMinutes(); }

    public void start(Context context, int minutes) { startCountdown(context, minutes); }

    public void stopAtItemEnd() { finishTimer(); }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    /**
     * Returns the chosen minutes only while the timer is ticking (0) or armed for item end (1).
     * Otherwise it returns 0.
     */
    public int getSleepMinutes() {
        int i = state;
        if (i == 0 || i == 1) {
            return selectedMinutes;
        }
        return 0;
    }

    public boolean isTimerRunning() {
        return running;
    }

    public void removeListener(SleepListener sleepListener) {
        listeners.remove(sleepListener);
    }

    /**
     * Same as `startTimer`, except that `running` ends up false and `remainingMinutes` is not
     * changed.
     */
    public void startCountdown(Context context, int minutes) {
        running = false;
        selectedMinutes = minutes;
        if (minutes <= 0) {
            ToastUtil.show(context, R.string.sleep_close);
            VideoController.getInstance().cancelSleepMode();
            cancelTimer();
            return;
        }
        ToastUtil.showText(context, context.getString(R.string.sleep_mode_tips, String.valueOf(minutes)));
        endTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessage(0);
    }

    /**
     * Sets state 1 directly without notifying listeners. Stopping at the item end then depends on
     * `VideoController.onCompleted` seeing `sleepOn`.
     */
    public void finishTimer() {
        tickHandler.removeMessages(0);
        state = 1;
        VideoController.getInstance().enableSleepMode();
        running = false;
        remainingMinutes = 15;
    }
}
