/*
 * Sink for keyed timing spans, counts, start and end marks, failures, free-form events and task
 * configurations; LogManager supplies the instance.
 */
package app.task;

public interface EventLogger {

    void logSpan(String key, long start, long end);

    void logStart(String key);

    void logCount(String key, int count);

    void logEnd(String key);

    void logSpanFailed(String key, long start, long end);

    void logCountFailed(String key, int count);

    float getDuration(String key);


    void logEvent(String message);

    void logConfig(TaskConfig config);

}
