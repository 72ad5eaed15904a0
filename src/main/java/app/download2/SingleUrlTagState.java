/*
 * Tracks one URL for one tag, turning download events for that URL into state changes, a running
 * size total, and notifications to both the tag's own listener and the owning EventLogger.
 */
package app.download2;

import app.task.EventLogger;

import java.util.List;

import util.ListUtil;

public class SingleUrlTagState extends DownloadTagState {
    private final String url;

    public SingleUrlTagState(EventLogger owner, String tag, String url) {
        super(owner, tag);
        this.url = url;
    }

    @Override
    public List getTasks() {
        return ListUtil.getTasksByUrl(url);
    }

    @Override
    public boolean isDownloaded(String url) {
        return this.url.equals(url);
    }

    /**
     * Adds each reported size as an increment and clamps to the first non-zero total; for example,
     * with a total of 1000 and reports of 400 then 700, the size goes to 400, then to 1000 rather
     * than 1100.
     */
    @Override
    public void onProgress(String taskUrl, long increment, long total) {
        if (url.equals(taskUrl)) {
            downloadedSize += increment;
            if (totalSize == 0) totalSize = total;
            if (downloadedSize > totalSize) downloadedSize = totalSize;
            if (downloadListener != null)
                downloadListener.onProgress(tag, downloadedSize, total);
            owner.logSpanFailed(tag, downloadedSize, totalSize);
        }
    }

    @Override
    public void updateState(String url, int result) {
        if (this.url.equals(url)) {
            // 3 is the finished value that Downloader's logCount filter tests for.
            state = 3;
            this.result = result;
            if (downloadListener != null) {
                downloadListener.onComplete(tag, this.result);
            }
            owner.logCountFailed(tag, this.result);
        }
    }

    @Override
    public void deleteTag(String url) {
        if (this.url.equals(url)) {
            state = 2;
            if (downloadListener != null) {
                downloadListener.onStarted(tag);
            }
            owner.logEnd(tag);
        }
    }
}
