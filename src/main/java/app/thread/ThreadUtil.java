package app.thread;

import executor.BackgroundExecutor;

/**
 * Thread checks, answered by {@link BackgroundExecutor}.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        return BackgroundExecutor.isMainThread();
    }
}
