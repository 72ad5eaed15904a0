/*
 * A single shared 30-second countdown that ticks once a second on a Handler, notifies its
 * listeners on each tick and at the end, and stores its state in VideoPlayerPrefs. Each tick saves
 * the seconds left and the current time, so resume() can take away the time that passed while the
 * app was away. When the count runs out, it resets PlayCounter, resets itself and calls onFinish.
 * start() always restarts from 30, and reset() stops the ticking.
 */
package app.headeradapter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.media.util.PlayCounter;

import app.media.util2.VideoPlayerPrefs;

public class CountdownTimer {
    private static CountdownTimer instance;
    private long remaining = 30; // 剩余时间（秒）
    private boolean running = false;
    /**
     * The Handler is bound to the looper of the thread that first calls getInstance, so that
     * thread must have a Looper, and all ticks run on it.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // start posts this at once, so the first run drops 30 to 29. The run a second after
            // the one that reaches 0 takes the else branch, so onFinish fires about 30 seconds
            // after start.
            if (remaining > 0) {
                remaining--;
                VideoPlayerPrefs.getInstance().setLockTimeCountDown(remaining);
                // The exit time is stored as 0 once the count reaches 0. A later resume() then
                // works out 0 seconds left.
                VideoPlayerPrefs.getInstance().setLockLastExitAppTime(remaining==0?0:System.currentTimeMillis());
                notifyTick(remaining);
                handler.postDelayed(this, 1000);
            } else {
                PlayCounter.getInstance().reset();
                // reset() sets remaining back to 30, stores a countdown of 0 and removes any
                // pending tick before the listeners get onFinish.
                reset();
                notifyFinish();
            }
        }
    };

    // 监听器列表
    private final List<TimerListener> listeners = new ArrayList<>();

    // 监听器接口
    public interface TimerListener {
        void onTick(long secondsRemaining);
        void onFinish();
    }

    // 私有构造函数
    private CountdownTimer() {}

    // 获取单例实例
    public static CountdownTimer getInstance() {
        // The instance is created lazily, and the second null check inside the lock stops two
        // threads that both saw null from each making one.
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    // 通知监听器
    private void notifyTick(long secondsRemaining) {
        for (TimerListener listener : listeners) {
            // Null entries in the list are skipped. Listeners are called in the order they were
            // added.
            if (listener != null) {
                listener.onTick(secondsRemaining);
            }
        }
    }

    private void notifyFinish() {
        for (TimerListener listener : listeners) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    // 管理监听器
    public void addListener(TimerListener listener) {
        // A listener already in the list, by equals, is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    // 启动和重置计时器
    public void resume() {
        if(!running) {
            // If 20 seconds were stored and the last save was 12 seconds ago, remaining becomes 8.
            // A stored exit time of 0 gives a very large gap, so remaining becomes 0.
            long seconds = (System.currentTimeMillis() - VideoPlayerPrefs.getInstance().getLockLastExitAppTime()) / 1000;
            remaining = Math.max(0,VideoPlayerPrefs.getInstance().getLockTimeCountDown() - seconds);
            VideoPlayerPrefs.getInstance().setLockTimeCountDown(remaining);
            VideoPlayerPrefs.getInstance().setLockLastExitAppTime(remaining==0?0:System.currentTimeMillis());
            if (remaining > 0) {
                running = true;
                handler.post(tick);
            } else {
                // When nothing is left, only PlayCounter is reset. No tick is posted and listeners
                // get no onFinish.
                PlayCounter.getInstance().reset();
            }
        }
    }

    public void start() {
        remaining = 30; // 剩余时间（秒）
        VideoPlayerPrefs.getInstance().setLockTimeCountDown(remaining);
        VideoPlayerPrefs.getInstance().setLockLastExitAppTime(System.currentTimeMillis());
        running = true;
        // Any pending tick is removed first, so calling start while the timer is already running
        // does not make two tick chains.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void reset() {
        remaining = 30;
        // The stored countdown is set to 0, but the saved exit time is left as it was.
        VideoPlayerPrefs.getInstance().setLockTimeCountDown(0);
        running = false;
        handler.removeCallbacks(tick);
    }
}
