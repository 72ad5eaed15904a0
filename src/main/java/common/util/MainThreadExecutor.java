package common.util;

import util.MainHandler;

/**
 * Runs work on the main thread through the shared {@link MainHandler}.
 */
public final class MainThreadExecutor {

    private MainThreadExecutor() {
    }

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
