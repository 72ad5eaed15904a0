/*
 * Holds the shared progress and status for one tagged download and forwards them to a single
 * DownloadCallback. Subclasses supply the per-path bookkeeping and the task list.
 * setDownloadListener replays the current state to a newly attached callback, so attaching late
 * still delivers the start or the final result.
 */
package app.download2;

import app.task.DownloadCallback;
import app.task.EventLogger;

import java.util.List;

public abstract class DownloadTagState implements DownloadProgressListener {

    protected final String tag;
    protected int state; // 状态：1 未开始，2 下载中，3 已结束
    protected int result = -1; // 下载结果
    protected DownloadCallback downloadListener; // 下载的监听器
    protected final EventLogger owner;
    protected long totalSize;
    protected long downloadedSize;

    public DownloadTagState(EventLogger owner, String tag) {
        this.tag = tag;
        state = 1;
        this.owner = owner;
    }

    public abstract void updateState(String path, int state);

    public abstract void deleteTag(String path);

    public abstract boolean isDownloaded(String path);

    public abstract List getTasks();

    public void cancel() {
        if (downloadListener != null) {
            // Cancellation reports result 3 and drops the callback, so it receives nothing further
            // unless it is set again.
            downloadListener.onComplete(tag, 3);
            downloadListener = null;
        }
    }

    public float getProgress() {
        if (totalSize > 0) {
            // For 250 of 1000 bytes this gives 0.25. An unknown total of 0 gives 0 rather than
            // dividing by zero.
            return (float) downloadedSize / totalSize;
        }
        return 0;
    }

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
        if (downloadListener != null) {
            if (state != 1) {
                if (state == 3) {
                    downloadListener.onComplete(tag, result);
                } else if (state == 2) {
                    downloadListener.onStarted(tag);
                    // Progress is replayed only once both sizes are known, so a callback attached
                    // before any bytes arrive sees only onStarted.
                    if (totalSize > 0 && downloadedSize > 0) {
                        downloadListener.onProgress(tag, downloadedSize, totalSize);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{" +
                "mTag='" + tag + '\'' +
                "mState='" + state + '\'' +
                "mResult='" + result + '\'' +
                "mDownloadListener='" + downloadListener + '\'' +
                '}';
    }

}
