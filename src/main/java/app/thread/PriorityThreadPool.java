/*
 * Runs tasks one at a time on a single HandlerThread with urgent-audio priority, which is created
 * on the first execute and again after shutdown. Tasks are tracked in a queue until their finish
 * callback removes them. A new task with a real priority cancels older queued tasks whose priority
 * value is the same or lower.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import util.DebugConfig;

public class PriorityThreadPool implements Executor, PriorityRunnable.FinishListener {
    /**
     * Two separate locks are used, so queue bookkeeping never waits on thread creation or posting.
     */
    private final byte[] handlerLock = new byte[0];
    private final byte[] queueLock = new byte[0];
    private final List queue = new LinkedList<>();
    private Handler handler;

    /**
     * getLooper blocks until the new thread has prepared its looper, so the Handler is usable at
     * once.
     */
    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {

            @Override
            public void run() {
                if (DebugConfig.DEBUG) {
                    Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                }
                super.run();
                if (DebugConfig.DEBUG) {
                    Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                }
            }
        };
        thread.start();
        synchronized (handlerLock) {
            this.handler = new Handler(thread.getLooper());
        }
    }

    @Override
    public void onFinished(PriorityRunnable task) {
        synchronized (queueLock) {
            queue.remove(task);
        }
    }

    /**
     * Pending posts are dropped and every tracked task is flagged. A task already running finishes
     * its current work.
     */
    public void cancelAll() {
        synchronized (handlerLock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        synchronized (queueLock) {
            for (Object queued : queue) {
                ((PriorityRunnable) queued).cancel();
            }
            queue.clear();
        }
    }

    public boolean isIdle() {
        synchronized (queueLock) {
            return (queue.size() == 0);
        }
    }

    public void shutdown() {
        cancelAll();
        synchronized (handlerLock) {
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        PriorityRunnable task;
        if (command instanceof PriorityRunnable) {
            task = (PriorityRunnable) command;
        } else {
            task = new PriorityRunnable(-1, command);
        }

        task.setFinishListener(this);
        synchronized (queueLock) {
            // Example: with queued priorities 1, 3 and 5, a new task of priority 3 cancels 1 and 3
            // and keeps 5. Cancelled tasks are still posted, run as no-ops and then leave the
            // queue.
            if (task.getPriority() != -1) {
                for (Object queued : queue) {
                    if (((PriorityRunnable) queued).getPriority() != -1 && ((PriorityRunnable) queued).getPriority() <= task.getPriority()) {
                        ((PriorityRunnable) queued).cancel();
                    }
                }
            }
            queue.add(task);
        }
        synchronized (handlerLock) {
            if (handler == null) {
                // After a shutdown, the next execute starts a new thread.
                startHandlerThread();
            }
            handler.post(task);
        }
    }
}
