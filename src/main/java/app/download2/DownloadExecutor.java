/*
 * Runs a download request with cancellation and progress reporting, returning an int result code.
 */
package app.download2;

import app.util.CancelToken;

public interface DownloadExecutor {
    int execute(DownloadRequest request, CancelToken cancelToken, DownloadProgressListener listener);
}
