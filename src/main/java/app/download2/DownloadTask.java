/*
 * Runs one download request on whichever thread executes it and relays its lifecycle to an
 * EventLogger on the main thread. run() posts a start event, calls the executor with its own
 * cancel token and itself as the progress listener, then posts the end event with the executor's
 * result code. A tagged request gets its executor wrapped in ConditionalDownloader. The started
 * flag lets the owner avoid submitting the same task twice.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.task.EventLogger;

import util.AppHolder;
import app.util.CancelToken;
import util.DebugConfig;
import util.ToastUtil;

final class DownloadTask implements Runnable, DownloadProgressListener {
    private final DownloadRequest request;
    private final CancelToken cancelToken;
    private final EventLogger listener;
    private final DownloadExecutor executor;
    private boolean started;

    /**
     * Bound to the main looper, so every EventLogger callback runs on the main thread whichever
     * thread runs the download.
     */
    private final Handler handler;

    private DownloadTask(EventLogger listener, DownloadRequest request) {
        this.listener = listener;
        cancelToken = new CancelToken();
        this.request = request;
        handler = new Handler(Looper.getMainLooper());
        if (request.getTag() == null) {
            executor = request.getExecutorFactory().createExecutor();
        } else {
            executor = new ConditionalDownloader(request.getExecutorFactory().createExecutor(), request.getPriority(), request.getTag());
        }
    }

    /**
     * Throws NullPointerException when the URL or save path is missing, before any executor is
     * created.
     */
    public static DownloadTask create(EventLogger listener, DownloadRequest request) {
        if (request.getUrl() == null) {
            throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
        }
        if (request.getSavePath() == null) {
            throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
        }
        //弱网环境
        if (request.getFileSize() > 0L) {
            ToastUtil.show(AppHolder.getInstance().getContext(), "正在使用弱网环境,请在正式版时取消此操作");
        }
        return new DownloadTask(listener, request);
    }

    private void notifyEnd(final String downloadUrl, final int responseCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.logCount(downloadUrl, responseCode);
            }
        });
    }

    private void notifyStart(final String downloadUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.logStart(downloadUrl);
            }
        });
    }


    @Override
    public void onProgress(final String url, final long currentSize, final long totalSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.logSpan(url, currentSize, totalSize);
            }
        });
    }

    public void cancel() {
        cancelToken.cancel();
    }

    public boolean isCancelled() {
        return cancelToken.isCancelled();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The owner sets this before submitting the task, so a reused cached task is not run a second
     * time.
     */
    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public void run() {
        notifyStart(request.getUrl());
        // Returns only when the executor does; cancel() called from another thread flips the token
        // the executor was given.
        int result = executor.execute(request, cancelToken, this);
        if (DebugConfig.enabled) {
            Log.i("Downloader", "onDownloadEnd" + " url:" + request.getUrl() + " result :" + result);
        }
        notifyEnd(request.getUrl(), result);
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mDownloadUrl=" + request.getUrl() +
                '}';
    }
}
