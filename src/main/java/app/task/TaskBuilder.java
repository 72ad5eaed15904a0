/*
 * Concrete TaskConfig with chainable setters that return the same instance. A task name doubles as
 * its url: setName copies the name into url only when no url is set, and getUrl falls back to the
 * name while url is null. The handler is read from the inherited field.
 */
package app.task;

import java.util.concurrent.Executor;

public class TaskBuilder extends TaskConfig {

    private  String name;

    @Override
    public String getUrl() {
        return this.url != null ? this.url : this.name;
    }

    @Override
    public DownloadCallback getHandler() {
        return this.handler;
    }

    public String getName() {
        return this.name;
    }

    public TaskBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TaskBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public TaskBuilder setHandler(DownloadCallback handler) {
        this.handler = handler;
        return this;
    }

    public TaskBuilder setCallback(FilePathProvider callback) {
        this.callback = callback;
        return this;
    }

    public TaskBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TaskBuilder setName(String name) {
        this.name = name;
        if (this.url == null) {
            this.url = name;
        }

        return this;
    }
}
