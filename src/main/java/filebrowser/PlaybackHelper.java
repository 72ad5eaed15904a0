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
     * Theme colors are applied only on the first getTaskManager call, and later style changes are
     * not reapplied.
     */
    private static boolean initialized = false;

    public static TaskManager getTaskManager()
    {
        TaskManager taskmanager = TaskManager.getInstance();
        if (!initialized)
        {
            ThemeStyle themestyle = ThemeManager.getInstance().getCurrentStyle();
            taskmanager.setTabColor(themestyle.getTabColor()).setLinkColor(themestyle.getLinkColor()).setTextColor(themestyle.getTextColorPrimary()).setTabTextColors(DrawableUtils.createColorStateList(themestyle.getTabTextColor(), themestyle.getLinkColor(), 4)).setPressedDrawable(themestyle.getPressedDrawable());
            initialized = true;
        }
        return taskmanager;
    }

    /**
     * Submits a one-item delete task for the lyric file, with an empty name.
     */
    public static void startLyricTask(LyricFile entry, OperationTask.TaskListener tasklistener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        OperationTask operationtask = new OperationTask(application, ListUtil.asList(new DeleteOperation(new LyricFileSource(entry, ""))));
        operationtask.setListener(tasklistener);
        operationtask.setCallback(new DeleteCallback());
        getTaskManager().submit(operationtask);
    }

    /**
     * s becomes the source's title() for the rename operation.
     */
    public static void startLyricTaskWithTitle(LyricFile entry, String s, OperationTask.TaskListener tasklistener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        OperationTask operationtask = new OperationTask(application, ListUtil.asList(new RenameOperation(new LyricFileSource(entry, s))));
        operationtask.setListener(tasklistener);
        operationtask.setCallback(new RenameCallback());
        getTaskManager().submit(operationtask);
    }

    /**
     * Every element must be a MediaItem, otherwise the cast in apply fails. Each item becomes its
     * own delete operation. The caller supplies the callback, unlike the lyric methods.
     */
    public static void startMediaTask(List list, TaskCallback taskcallback, OperationTask.TaskListener tasklistener)
    {
        android.app.Application application = AppHolder.getInstance().getApplication();
        OperationTask operationtask = new OperationTask(application, ListUtil.map(list, new ListUtil.Mapper() {

            public Object apply(Object obj)
            {
                return wrapItem((MediaItem) obj);
            }

            public FileOperationTask wrapItem(MediaItem mediaitem)
            {
                return new DeleteOperation(new MediaItemSource(mediaitem));
            }

        }));
        operationtask.setListener(tasklistener);
        operationtask.setCallback(taskcallback);
        getTaskManager().submit(operationtask);
    }
}
