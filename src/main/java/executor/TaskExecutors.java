package executor;

import java.util.concurrent.ExecutorService;

/**
 * The task pool, which is the shared {@link BackgroundExecutor} pool.
 */
public final class TaskExecutors {

    private TaskExecutors() {
    }

    public static ExecutorService getExecutor() {
        return BackgroundExecutor.getExecutor();
    }

    public static ExecutorService getTaskExecutor() {
        return getExecutor();
    }
}
