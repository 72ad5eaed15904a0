/*
 * A static access point that returns BackgroundExecutor.getInstance(). The private constructor
 * prevents instances.
 */
package app.task;

import executor.BackgroundExecutor;

/**
 * The shared {@link BackgroundExecutor}.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutor.getInstance();
    }
}
