/*
 * Supplies a new HttpDownloader for every createExecutor call.
 */
package app.download2;

public class HttpDownloaderFactory implements DownloadExecutorFactory {
    @Override
    public DownloadExecutor createExecutor() {
        return new HttpDownloader();
    }
}
