/*
 * Singleton event bus that delivers every post on the main thread: posts from other threads are
 * re-posted through a main-looper Handler, and posts made on the main thread go straight to
 * BaseBus.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import eventbus.BaseBus;

/**
 * Posts events on the main thread.
 */
public class MainThreadBus extends BaseBus {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MainThreadBus instance;

    private MainThreadBus() {
        super();
    }

    public static MainThreadBus getInstance() {
        if (instance == null) {
            synchronized (MainThreadBus.class) {
                if (instance == null) {
                    instance = new MainThreadBus();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(final Object event) {
        // The re-posted runnable calls post again, which then takes the main-thread branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance().post(event);
                }
            });
        } else {
            super.post(event);
        }
    }
}
