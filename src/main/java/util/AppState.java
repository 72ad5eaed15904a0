package util;

/**
 * Process-wide UI state: whether the main screen has been opened in this process.
 */
public final class AppState {

    private static final AppState INSTANCE = new AppState();

    private volatile boolean mainOpened;

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isMainOpened() {
        return mainOpened;
    }

    public void setMainOpened(boolean mainOpened) {
        this.mainOpened = mainOpened;
    }
}
