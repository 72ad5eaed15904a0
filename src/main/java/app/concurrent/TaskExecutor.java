/*
 * Gives static access to the shared background ExecutorService; the class cannot be instantiated.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;

import executor.BackgroundExecutor;

/**
 * The shared {@link BackgroundExecutor} pool.
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static ExecutorService get() {
        return BackgroundExecutor.getExecutor();
    }
}
