/*
 * Submits lyric and media file operations to the shared TaskManager. Each start method wraps its
 * input in a source object, builds an OperationTask around the application context, attaches the
 * caller's listener and a callback, and submits it through getTaskManager, which styles the
 * manager from the current theme on its first call.
 */
package filebrowser;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import java.util.List;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import callback.DeleteCallback;
import callback.RenameCallback;
import callback.TaskCallback;
import fileoperation.DeleteOperation;
import fileoperation.FileOperationTask;
import fileoperation.OperationTask;
import fileoperation.RenameOperation;
import task.TaskManager;
import util.AppHolder;
import util.DrawableUtils;
import util.ListUtil;

public abstract class PlaybackHelper
{

    /**
     * Set after the first styling so later calls reuse the manager as configured.
     */
    private static boolean initialized = false;

    public static TaskManager getTaskManager()
    {
        TaskManager manager = TaskManager.getInstance();
        // Colors come from whichever style is current on the first call; a later theme change is
        // not applied here.
        if (!initialized)
        {
            ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
            manager.setTabColor(style.getTabColor()).setLinkColor(style.getLinkColor()).setTextColor(style.getTextColorPrimary()).setTabTextColors(DrawableUtils.createColorStateList(style.getTabTextColor(), style.getLinkColor(), 4)).setPressedDrawable(style.getPressedDrawable());
            initialized = true;
        }
        return manager;
    }

    /**
     * Submits a one-item delete task for the lyric file, with an empty target path.
     */
    public static void startLyricTask(LyricFile entry, OperationTask.TaskListener listener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        OperationTask task = new OperationTask(application, ListUtil.asList(new DeleteOperation(new LyricFileSource(entry, ""))));
        task.setListener(listener);
        task.setCallback(new DeleteCallback());
        getTaskManager().submit(task);
    }

    /**
     * targetPath becomes the source's title() for the rename operation.
     */
    public static void startLyricTaskWithTitle(LyricFile entry, String targetPath, OperationTask.TaskListener listener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        OperationTask task = new OperationTask(application, ListUtil.asList(new RenameOperation(new LyricFileSource(entry, targetPath))));
        task.setListener(listener);
        task.setCallback(new RenameCallback());
        getTaskManager().submit(task);
    }

    /**
     * Each item must be a MediaItem; each becomes its own delete operation, and the result
     * callback is the caller's rather than a fixed DeleteCallback.
     */
    public static void startMediaTask(List items, TaskCallback callback, OperationTask.TaskListener listener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        // ListUtil.map turns the item list into the operation list the task runs.
        OperationTask task = new OperationTask(application, ListUtil.map(items, new ListUtil.Mapper() {

            public Object apply(Object item)
            {
                return wrapItem((MediaItem) item);
            }

            public FileOperationTask wrapItem(MediaItem item)
            {
                return new DeleteOperation(new MediaItemSource(item));
            }

        }));
        task.setListener(listener);
        task.setCallback(callback);
        getTaskManager().submit(task);
    }
}
