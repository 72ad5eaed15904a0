package timer;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once its timeout has passed unless it was cancelled first. Tasks are named by the
 * id schedule returns, which is never 0.
 */
public class TimeoutScheduler {

    private static final TimeoutScheduler instance = new TimeoutScheduler();

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final Map<Integer, ScheduledFuture<?>> tasks = new HashMap<>();
    private int nextId;

    private TimeoutScheduler() {
        executor.setRemoveOnCancelPolicy(true);
    }

    public static TimeoutScheduler getInstance() {
        return instance;
    }

    /**
     * Runs task after timeout ms, on handler's thread or, with a null handler, on the
     * scheduler's own thread.
     */
    public synchronized int schedule(final Runnable task, long timeout, final Handler handler) {
        if (++nextId == 0) {
            nextId = 1;
        }
        final int id = nextId;
        ScheduledFuture<?> future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutScheduler.this) {
                    tasks.remove(id);
                }
                if (handler != null) {
                    handler.post(task);
                } else {
                    task.run();
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
        tasks.put(id, future);
        return id;
    }

    public synchronized void cancel(int id) {
        ScheduledFuture<?> future = tasks.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
