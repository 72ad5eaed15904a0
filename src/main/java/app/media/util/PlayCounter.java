/*
 * Keeps a running count in memory and mirrors every change to VideoPlayerPrefs under its
 * lock-verify password error count, so the value survives restarts.
 */
package app.media.util;

import app.media.util2.VideoPlayerPrefs;

public class PlayCounter {

    private volatile static PlayCounter instance;


    private int count;


    public static PlayCounter getInstance() {
        if (instance == null) {
            synchronized (PlayCounter.class) {
                if (instance == null) {
                    instance = new PlayCounter();
                }
            }
        }
        return instance;
    }

    private PlayCounter() {
        // Loaded once, on the first getInstance; later writes to that preference from elsewhere
        // are not picked up here.
        count = VideoPlayerPrefs.getInstance().getLockVerifyPasswordErrorCount();
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        ++count;
        VideoPlayerPrefs.getInstance().setLockVerifyPasswordErrorCount(count);
    }

    public void reset() {
        count = 0;
        VideoPlayerPrefs.getInstance().setLockVerifyPasswordErrorCount(count);
    }
}
