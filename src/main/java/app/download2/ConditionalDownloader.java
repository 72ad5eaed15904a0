/*
 * Wraps another DownloadExecutor with a FeatureGate check for its type and key. With the gate
 * enabled, the check runs first and may return 2 or 1 without downloading. With the gate disabled,
 * the download runs first, and only a result of 1 triggers the check.
 */
package app.download2;

import feature.FeatureGate;

import app.util.CancelToken;

class ConditionalDownloader implements DownloadExecutor {

    private final DownloadExecutor delegate;
    private final int type;
    private final String key;

    public ConditionalDownloader(DownloadExecutor delegate, int type, String key) {
        this.delegate = delegate;
        this.type = type;
        this.key = key;
    }

    @Override
    public int execute(DownloadRequest request, CancelToken cancelSignal, DownloadProgressListener listener) {
        if (FeatureGate.isEnabled()) {
            int status = FeatureGate.check(type, key);
            if (status == 2) {
                return 2;
            } else if (status == 1) {
                return delegate.execute(request, cancelSignal, listener);
            }
            // Any status other than 1 or 2 is reported as 1 without downloading.
            return 1;
        }
        int result = delegate.execute(request, cancelSignal, listener);
        if (result != 1) {
            return result;
        }
        // 下载失败时以检查结果 2 为准
        if (FeatureGate.check(type, key) == 2) {
            return 2;
        }
        return result;
    }

}
