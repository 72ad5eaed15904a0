package app.task;

/**
 * Hears one download, named by its tag. Results: 0 succeeded, 1 failed, 3 cancelled.
 */
public interface DownloadCallback {

    void onStarted(String tag);

    /**
     * read of total bytes so far.
     */
    void onProgress(String tag, long read, long total);

    void onComplete(String tag, int result);
}
