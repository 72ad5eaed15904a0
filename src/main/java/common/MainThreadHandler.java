package common;

import util.MainHandler;

/**
 * Posts to the main thread through the shared {@link MainHandler}.
 */
public final class MainThreadHandler {

    private MainThreadHandler() {
    }

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
