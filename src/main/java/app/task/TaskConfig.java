/*
 * Holds the settings for one task, read through getters. Defaults are 15000 for the read timeout,
 * 30000 for the connect timeout, concurrency 1 and enabled true, while retry count, priority and
 * start time start at zero. Subclasses supply getUrl and getHandler, and TaskBuilder sets fields
 * through its chained setters. getFallback returns null unless a subclass overrides it.
 */
package app.task;

import java.util.concurrent.Executor;

import app.download2.DownloadExecutorFactory;

import executor.BackgroundExecutor;

public abstract class TaskConfig {

    protected String url;
    protected int priority;
    protected long startTime;

    protected int retryCount;
    protected DownloadCallback handler;
    protected int readTimeout = 15000;
    protected int concurrency = 1;
    protected int connectTimeout = 30000;

    protected Executor executor;
    protected FilePathProvider callback;
    protected String label;
    protected boolean enabled = true;

    protected DownloadExecutorFactory sink;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public DownloadExecutorFactory getSink() {
        return sink;
    }

    public Executor getExecutor() {
        // With no executor set, the first call stores BackgroundExecutor's default, so later calls
        // return that same instance.
        if (executor == null) {
            executor = BackgroundExecutor.getDefaultExecutor();
        }
        return executor;
    }

    public TaskFallback getFallback() {
        return null;
    }


    public FilePathProvider getCallback() {
        return callback;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getPriority() {
        return priority;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract String getUrl();

    public abstract DownloadCallback getHandler();
}
