package executor;

import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import util.MainHandler;

/**
 * Runs work off the main thread on one shared pool, and posts results back to the main thread.
 * The pool grows with demand, so a task that waits for another never starves it; idle threads
 * end after a minute.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new BackgroundThreadFactory());

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService get() {
        return getExecutor();
    }

    public static ExecutorService getDefaultExecutor() {
        return getExecutor();
    }

    public static ExecutorService getIoExecutor() {
        return getExecutor();
    }

    public static ExecutorService getScanExecutor() {
        return getExecutor();
    }

    public static ExecutorService getDatabaseExecutor() {
        return getExecutor();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True while the pool accepts work.
     */
    public static boolean isBackgroundAvailable() {
        return !EXECUTOR.isShutdown();
    }

    /**
     * Runs r on the pool.
     */
    public void execute(Runnable r) {
        EXECUTOR.execute(r);
    }

    /**
     * Runs r on the pool once delay ms have passed.
     */
    public void execute(Runnable r, long delay) {
        executeDelayed(r, delay);
    }

    public void executeDelayed(final Runnable r, long delay) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(r);
            }
        }, delay);
    }

    /**
     * Runs r on the main thread.
     */
    public void post(Runnable r) {
        MainHandler.getInstance().post(r);
    }

    /**
     * Runs r on the main thread once delay ms have passed.
     */
    public void postDelayed(Runnable r, long delay) {
        MainHandler.getInstance().postDelayed(r, delay);
    }

    private static final class BackgroundThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "background-" + count.incrementAndGet());
        }
    }
}
