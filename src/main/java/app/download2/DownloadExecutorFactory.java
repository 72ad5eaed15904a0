/*
 * Supplies a download executor; DownloadTask asks for one when it is built.
 */
package app.download2;

public interface DownloadExecutorFactory {
    DownloadExecutor createExecutor();
}
