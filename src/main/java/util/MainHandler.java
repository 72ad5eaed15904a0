package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, shared by the whole app.
 */
public final class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public void execute(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public void runOnMainThread(Runnable r) {
        execute(r);
    }

    /**
     * Drops r if it is still waiting to run.
     */
    public void remove(Runnable r) {
        removeCallbacks(r);
    }

    public void cancel(Runnable r) {
        remove(r);
    }
}
