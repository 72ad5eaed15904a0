package task;

/**
 * A unit of work run by {@link TaskManager}, named by an id. A cancelled task that has not
 * started yet is skipped.
 */
public abstract class Task implements Runnable {

    private final String id;
    private volatile boolean cancelled;

    protected Task(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
