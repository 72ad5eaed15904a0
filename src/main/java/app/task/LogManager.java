/*
 * Holds one process-wide EventLogger, created lazily as a Downloader with double-checked locking
 * on the volatile field. log drops messages until getLogger or logConfig has been called, while
 * those two create the logger on first use.
 */
package app.task;

import app.download2.Downloader;

public abstract class LogManager {

    private static volatile EventLogger logger;

    public static void log(String message) {
        if (logger != null) {
            getLogger().logEvent(message);
        }
    }

    public static EventLogger getLogger() {
        if (logger == null) {
            synchronized (LogManager.class) {
                if (logger == null) {
                    logger = new Downloader();
                }
            }
        }
        return logger;
    }

    public static void logConfig(TaskConfig config) {
        getLogger().logConfig(config);
    }

}
