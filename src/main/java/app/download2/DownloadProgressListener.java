/*
 * Receives current and total size updates for a URL while it downloads.
 */
package app.download2;

public interface DownloadProgressListener {
    void onProgress(final String url, final long currentSize, final long totalSize);
}
