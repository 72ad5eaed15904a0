/*
 * Coordinates downloads keyed by URL and progress tracking keyed by tag, with both maps guarded by
 * one lock. A start request (logConfig) builds a DownloadRequest from a TaskBuilder, reuses or
 * creates a DownloadTask, and runs it once on the builder's executor. Task events return on the
 * main thread as logStart, logSpan and logCount, which fan out to every tag state; matching states
 * call back logEnd, logSpanFailed and logCountFailed, which notify the registered callbacks.
 * logEvent cancels a tag and, in turn, every tag that claims one of its tasks.
 */
package app.download2;

import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.task.DownloadCallback;
import app.task.EventLogger;
import app.task.TaskBuilder;
import app.task.TaskConfig;

import app.thread.ThreadUtil;
import executor.BackgroundExecutor;
import util.DebugConfig;
import util.ListUtil;

public class Downloader implements EventLogger {
    /**
     * Keyed by request URL; entries are removed in logCount and logEvent.
     */
    private final Map<String, DownloadTask> taskCache = new HashMap<>();
    /**
     * Keyed by each state's tag, which for a TaskBuilder is its getUrl value.
     */
    private final Map<String, DownloadTagState> tagStateCache = new HashMap<>();
    private final Object lock = new Object();
    private int defaultPriority;
    private String defaultTag;
    private final Set<DownloadCallback> listeners = new HashSet<>();

    /**
     * 获取需要下载的任务
     *
     * @return 请求对应的下载任务
     */
    private DownloadTask obtainTask(DownloadRequest request, TaskConfig config) {
        // A cached task is reused unless it was cancelled, so a second start for the same URL
        // joins the running download instead of starting another.
        synchronized (lock) {
            DownloadTask task = taskCache.get(request.getUrl());
            DownloadTagState tagState = tagStateCache.get(config.getUrl());
            if (task == null || task.isCancelled()) {
                task = DownloadTask.create(this, request);
                taskCache.put(request.getUrl(), task);
            }
            // The first start for a tag creates a SingleUrlTagState watching the request URL (the
            // builder's getName); any other TaskConfig type is rejected.
            if (tagState == null) {
                if (config instanceof TaskBuilder) {
                    TaskBuilder download = (TaskBuilder) config;
                    tagState = new SingleUrlTagState(this, download.getUrl(), download.getName());
                    tagStateCache.put(tagState.getTag(), tagState);
                } else {
                    throw new IllegalArgumentException("Unknown download request!");
                }
            }
            // This runs on every call, so the latest caller's handler replaces any earlier one on
            // a shared tag state.
            tagState.setDownloadListener(config.getHandler());
            return task;
        }
    }

    private void postCancelByTag(final String tag) {
        logEvent(tag);
    }

    private void postStart(final TaskConfig config) {
        logConfig(config);
    }

    private void startDownload(TaskBuilder download) {
        String label;
        int priority;
        if (download.getLabel() != null) {
            label = download.getLabel();
            priority = download.getRetryCount();
        } else {
            label = defaultTag;
            priority = defaultPriority;
        }

        String downloadUrl = download.getName();
        DownloadRequest request = new DownloadRequest()
                .setUrl(downloadUrl)
                .setSavePath(download.getCallback().getFilePath(downloadUrl))
                .setThreadCount(download.getPriority())
                .setFileSize(download.getStartTime())
                .setTag(label)
                .setPriority(priority)
                .setBufferSize(download.getReadTimeout())
                .setTimeout(download.getConnectTimeout())
                .setRetryCount(download.getConcurrency())
                .setResumable(download.isEnabled());
        download.getFallback();
        DownloadTask task = obtainTask(request.withInterceptor(null).setExecutorFactory(download.getSink()), download);
        // Only the first start of a task submits it; later calls for the same URL only update the
        // tag state's handler inside obtainTask.
        if (!task.isStarted()) {
            task.setStarted(true);
            download.getExecutor().execute(task);
        }
    }

    /**
     * Broadcasts to every tag state under the lock; a SingleUrlTagState acts only on its own URL.
     */
    @Override
    public void logSpan(final String downloadUrl, final long currentSize, final long totalSize) {
        synchronized (lock) {
            for (java.util.Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.onProgress(downloadUrl, currentSize, totalSize);
            }
        }
    }

    /**
     * Start events reach deleteTag, which for a matching SingleUrlTagState sets state 2 and passes
     * the start on.
     */
    @Override
    public void logStart(String downloadUrl) {
        synchronized (lock) {
            for (java.util.Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.deleteTag(downloadUrl);
            }
        }
    }

    /**
     * Marks matching states finished, drops the URL's task, then passes ListUtil.filter a
     * predicate that accepts entries in state 3, the value SingleUrlTagState.updateState sets on
     * completion.
     */
    @Override
    public void logCount(final String downloadUrl, final int result) {
        synchronized (lock) {
            for (java.util.Map.Entry<String, DownloadTagState> entry : tagStateCache.entrySet()) {
                DownloadTagState state = entry.getValue();
                state.updateState(downloadUrl, result);
            }
            taskCache.remove(downloadUrl);
            ListUtil.filter(tagStateCache, new ListUtil.ItemFilter<java.util.Map.Entry<String, DownloadTagState>>() {
                @Override
                public boolean accept(Map.Entry<String, DownloadTagState> item) {
                    return isFinished(item);
                }

                boolean isFinished(java.util.Map.Entry<String, DownloadTagState> item) {
                    return item.getValue().getState() == 3;
                }
            });
            if (DebugConfig.enabled) {
                Log.i("Downloader", "onDownloadEnd mDownloadTaskCache剩余:" + taskCache.size() + " mDownloadTagStateCache剩余:" + tagStateCache.size());
            }
        }
    }

    /**
     * logEnd and the two methods below are called back by tag states while logStart, logSpan or
     * logCount hold the lock, and they forward to every registered DownloadCallback.
     */
    @Override
    public void logEnd(String tag) {
        for (DownloadCallback listener : listeners) {
            listener.onStarted(tag);
        }
    }

    @Override
    public void logSpanFailed(String tag, long currentSize, long totalSize) {
        for (DownloadCallback listener : listeners) {
            listener.onProgress(tag, currentSize, totalSize);
        }
    }

    @Override
    public void logCountFailed(String tag, int result) {
        for (DownloadCallback listener : listeners) {
            listener.onComplete(tag, result);
        }
    }

    /**
     * Returns the tag state's progress, or 0 when the tag is unknown or already removed.
     */
    @Override
    public float getDuration(String tag) {
        synchronized (lock) {
            DownloadTagState downloadTagState = tagStateCache.get(tag);
            return downloadTagState != null ? downloadTagState.getProgress() : 0.0f;
        }
    }

    @Override
    public void logEvent(final String tag) {
        // Calls made off the main thread, or while lock is held, are posted to the main thread
        // instead.
        if (!ThreadUtil.isMainThread() || Thread.holdsLock(lock)) {
            BackgroundExecutor.getInstance().post(() -> postCancelByTag(tag));
            return;
        }

        synchronized (lock) {
            // Work queue of tags to cancel; cancelling one tag can add others that share its
            // tasks.
            List<String> tasks = new LinkedList<>();
            tasks.add(tag);
            while (!tasks.isEmpty()) {
                String cancelTag = tasks.remove(0);
                if (DebugConfig.enabled) {
                    Log.i("Downloader", "cancelByTag tag:" + cancelTag);
                }
                DownloadTagState downloadTagState = tagStateCache.remove(cancelTag);
                // A tag that was already removed, or never known, is skipped; this also ends the
                // cascade, because removed states no longer appear in tagStateCache.values().
                if (downloadTagState == null) {
                    continue;
                }
                downloadTagState.cancel();
                DownloadTask downloadTask = taskCache.remove(downloadTagState.getTag());
                if (downloadTask != null) {
                    if (DebugConfig.enabled) {
                        Log.i("Downloader", "cancelByTag targetTask:" + downloadTagState.getTag());
                    }
                    downloadTask.cancel();
                }
                // Any remaining state whose isDownloaded matches one of this tag's tasks is queued
                // once; for example, cancelling A, whose task list holds u, queues B if B watches
                // u.
                List<String> taskList = downloadTagState.getTasks();
                Collection<DownloadTagState> values = tagStateCache.values();
                for (String task : taskList) {
                    for (DownloadTagState value : values) {
                        if (value.isDownloaded(task)) {
                            String claimingTag = value.getTag();
                            if (!tasks.contains(claimingTag)) {
                                tasks.add(claimingTag);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void logConfig(final TaskConfig config) {
        // Same rule as logEvent: off the main thread or under the lock, the start is reposted
        // through postStart, and only TaskBuilder configs start a download.
        if (!ThreadUtil.isMainThread() || Thread.holdsLock(lock)) {
            BackgroundExecutor.getInstance().post(() -> postStart(config));
            return;
        }
        if (config instanceof TaskBuilder) {
            startDownload((TaskBuilder) config);
        }
    }
}
