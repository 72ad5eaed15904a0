package app.task;

/**
 * What a download task falls back on; TaskConfig supplies none.
 */
public interface TaskFallback {
}
