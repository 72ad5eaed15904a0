/*
 * Debounces saving the order of items in a set. Each schedule() call replaces the pending list and
 * index and restarts a one-second timer on the main looper. Only the last values reach
 * MediaDatabase.updateSetItemOrder, which runs on AsyncExecutor.
 */
package app.playlist;

import android.os.Handler;
import android.os.Looper;

import app.database.MediaDatabase;

import app.task.AsyncExecutor;

import java.util.List;

public class DelayedListUpdater implements Runnable {
    private List items;
    private int index;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(List list, int index) {
        // Removing the pending post first restarts the delay. For example, calls at 0 s and 0.5 s
        // give one write at about 1.5 s with the second list.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000L);
        this.items = list;
        this.index = index;
    }

    public void run() {
        List list = this.items;
        int index = this.index;
        // The fields are cleared before the write is handed off, so the next schedule() starts
        // fresh. The write uses the local copies.
        this.items = null;
        this.index = 0;
        AsyncExecutor.getInstance().execute(new Runnable() {
            public void run() {
                MediaDatabase.updateSetItemOrder(index, list);
            }
        });
    }
}
