/*
 * Holds the settings for one download as a mutable, fluent bean: each setter stores its value and
 * returns the same request, so calls can be chained the way Downloader builds its requests.
 * DownloadTask reads the URL, save path, file size, tag and priority from it, and asks it for an
 * executor factory, which falls back to an HTTP one when none was set.
 */
package app.download2;

import app.task.Interceptor;

public class DownloadRequest {
    private String url;
    private String savePath;
    private int threadCount;
    private long fileSize;
    /**
     * Used only when a tag is set: DownloadTask passes it to ConditionalDownloader together with
     * the tag.
     */
    private int priority;
    private int bufferSize;;
    private int timeout;
    private int retryCount;
    private boolean resumable;
    private String tag;
    /**
     * Null until setExecutorFactory is called; null means the HTTP default is used.
     */
    private DownloadExecutorFactory executorFactory;

    public int getPriority() {
        return priority;
    }

    public DownloadRequest withInterceptor(Interceptor interceptor) {
        return this;
    }

    /**
     * Without an explicit factory, a new HttpDownloaderFactory is built on every call and is not
     * stored, so two calls return different instances; a factory set through setExecutorFactory is
     * returned as is.
     */
    public DownloadExecutorFactory getExecutorFactory() {
        if (executorFactory == null) {
            return new HttpDownloaderFactory();
        } else {
            return executorFactory;
        }
    }

    public String getUrl() {
        return url;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Interceptor getInterceptor() {
        return null;
    }

    public String getTag() {
        return tag;
    }

    public boolean isResumable() {
        return resumable;
    }

    public DownloadRequest setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DownloadRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setExecutorFactory(DownloadExecutorFactory executorFactory) {
        this.executorFactory = executorFactory;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public DownloadRequest setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public DownloadRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
