package task;

import java.util.HashMap;
import java.util.Map;

import util.MainHandler;

/**
 * Delayed main-thread work under a key. Posting under a key replaces the task still waiting
 * under it, so rapid repeats run once, after the last delay; {@link #cancel(String)} drops it.
 */
public final class DelayedTasks {

    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTasks() {
    }

    /**
     * Runs task on the main thread after delay ms, replacing the task pending under key.
     */
    public static void postDelayed(final String key, final Runnable task, long delay) {
        Runnable entry = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            cancel(key);
            PENDING.put(key, entry);
        }
        MainHandler.getInstance().postDelayed(entry, delay);
    }

    public static void schedule(String key, Runnable task, long delay) {
        postDelayed(key, task, delay);
    }

    public static void runDelayed(String key, Runnable task, long delay) {
        postDelayed(key, task, delay);
    }

    public static void post(String key, Runnable task, long delay) {
        postDelayed(key, task, delay);
    }

    /**
     * Drops the task pending under key, if any.
     */
    public static void cancel(String key) {
        Runnable entry;
        synchronized (PENDING) {
            entry = PENDING.remove(key);
        }
        if (entry != null) {
            MainHandler.getInstance().removeCallbacks(entry);
        }
    }
}
