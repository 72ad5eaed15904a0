package tool;

import util.MainHandler;

/**
 * Runs work on the main thread through the shared {@link MainHandler}.
 */
public final class MainThreadRunner {

    private MainThreadRunner() {
    }

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
