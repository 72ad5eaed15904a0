package app.task;

/**
 * A hook that may rewrite a download request before it runs.
 */
public interface Interceptor {
}
