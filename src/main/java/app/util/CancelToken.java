package app.util;

/**
 * Cancellation flag shared between the code that starts a job and the job itself, which checks
 * it between steps. Once cancelled it stays cancelled.
 */
public class CancelToken {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
