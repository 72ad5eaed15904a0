/*
 * Static entry points for the hidden media table. Each one runs a single task through
 * HideDbManager's reference-counted connection and casts the task's untyped result.
 */
package app.database;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.hidemedia.DeleteHiddenMediaTask;
import app.hidemedia2.HiddenMediaLoader;
import app.media.db.HideMediaListTask;
import app.media.db.HideMediaTask;
import media.hidden.HideMediaOperation;

// 媒体库隐藏数据表

public abstract class MediaItemDb {

    /**
     * Returns null when the task throws, as do hideItem and updateAll.
     */
    public static Boolean delete(MediaItem mediaItem) {
        return (Boolean) HideDbManager.getInstance().runInTransaction(new DeleteHiddenMediaTask(mediaItem)).getValue();
    }

    public static boolean insert(MediaItem mediaItem) {
        // Unlike delete, a null or non-true result maps to false.
        return Boolean.TRUE.equals(HideDbManager.getInstance().runInTransaction(new HideMediaOperation(mediaItem)).getValue());
    }

    public static List query(int classifyId) {
        DbResult result = HideDbManager.getInstance().runInTransaction(new HiddenMediaLoader(classifyId));
        // Substitutes an empty list when the task throws or returns null, so callers always get a
        // list.
        return result.getValue() == null ? new ArrayList() : (List) result.getValue();
    }

    public static Boolean hideItem(MediaItem mediaItem) {
        return (Boolean) HideDbManager.getInstance().runInTransaction(new HideMediaTask(mediaItem)).getValue();
    }

    public static Boolean updateAll(List list) {
        return (Boolean) HideDbManager.getInstance().runInTransaction(new HideMediaListTask(list)).getValue();
    }

}
