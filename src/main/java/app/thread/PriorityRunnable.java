/*
 * Wraps an optional Runnable with a priority and a cancel flag, for use by PriorityThreadPool. run
 * skips the wrapped task and the onExecute hook once cancelled. It still notifies the finish
 * listener, so the pool can drop the task from its queue.
 */
package app.thread;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import util.DebugConfig;

public class PriorityRunnable implements Runnable {
    private final int priority;
    private final Runnable task;
    /**
     * Atomic so that a cancel from another thread is seen by the thread running the task.
     */
    private final AtomicBoolean cancelled;
    private FinishListener listener;

    public PriorityRunnable(int priority) {
        this(priority, null);
    }

    public PriorityRunnable(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
        cancelled = new AtomicBoolean(false);
    }

    public void cancel() {
        cancelled.set(true);
    }

    /**
     * Subclass hook that runs after the wrapped task, and only when the task was not cancelled.
     */
    public void onExecute() {
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setFinishListener(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (!isCancelled()) {
            if (task != null) {
                task.run();
            }
            onExecute();
        }

        if (listener != null) {
            listener.onFinished(this);
        }

        if (DebugConfig.DEBUG) {
            Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
        }
    }

    interface FinishListener {
        void onFinished(PriorityRunnable task);
    }
}
