package task;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;
import util.ListUtil;

/**
 * Runs submitted tasks on the background pool and keeps them until they finish, so they can be
 * cancelled by id. Also holds the colours the task progress views are drawn with.
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final List<Task> tasks = new ArrayList<>();

    private int tabColor;
    private int linkColor;
    private int textColor;
    private ColorStateList tabTextColors;
    private Drawable pressedDrawable;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues task; it is skipped if cancelled before it starts.
     */
    public void submit(final Task task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!task.isCancelled()) {
                        task.run();
                    }
                } finally {
                    synchronized (tasks) {
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Cancels the unfinished tasks the filter accepts.
     */
    public void cancelTasks(ListUtil.ItemFilter<Task> filter) {
        List<Task> cancelled = new ArrayList<>();
        synchronized (tasks) {
            ListUtil.removeMatching(tasks, cancelled, filter);
        }
        for (Task task : cancelled) {
            task.cancel();
        }
    }

    public TaskManager setTabColor(int tabColor) {
        this.tabColor = tabColor;
        return this;
    }

    public TaskManager setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public TaskManager setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TaskManager setTabTextColors(ColorStateList tabTextColors) {
        this.tabTextColors = tabTextColors;
        return this;
    }

    public TaskManager setPressedDrawable(Drawable pressedDrawable) {
        this.pressedDrawable = pressedDrawable;
        return this;
    }
}
