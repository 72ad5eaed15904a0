/*
 * An ordered queue of Runnable tasks, each tagged with a string key. It is filled with add and
 * emptied with runAll on the calling thread. Passing endFirst to add first drops any queued tasks
 * with the same key, so only the newest task for that key stays. cancel removes every queued task
 * that matches a key.
 */
package app.taskqueue;

import java.util.LinkedList;
import java.util.List;

import util.ListUtil;

public class KeyedTaskQueue {

    public abstract static class Task2 implements Runnable {
        private final String key;

        public Task2(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * 维持任务执行先后顺序的队列
     */
    private final List tasks = new LinkedList<>();

    /**
     * 取消指定 key 的任务.
     */
    public void cancel(final String key) {
        ListUtil.removeIf(tasks, new ListUtil.ItemFilter() {
            @Override
            public boolean accept(Object item) {
                // Keys are compared with equals, so every queued task whose key equals the given
                // one is removed.
                return key.equals(((Task2) item).getKey());
            }
        });
    }

    public void add(Task2 task, boolean endFirst) {
        if (endFirst) cancel(task.getKey());
        tasks.add(task);
    }

    public void clear() {
        tasks.clear();
    }

    public void runAll() {
        while (!tasks.isEmpty()) {
            // Each task is removed before it runs, and the loop checks the queue again after every
            // run, so tasks added during runAll are run in the same pass.
            Task2 task = (Task2) tasks.remove(0);
            task.run();
        }
    }
}
