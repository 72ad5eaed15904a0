/*
 * Static entry points for watch-history storage: each method wraps one task in
 * DbManager.runInTransaction and unwraps the DbResult value.
 */
package app.watchhistory2;

import app.database.DbManager;
import app.database.DbResult;

import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

public abstract class WatchDb {
    public static boolean deleteItems(List items) {
        DbResult dbResult = DbManager.getInstance().runInTransaction(new DeleteWatchTask(items));
        // A null result value becomes false; the delete, insert and rename tasks return true
        // whenever they finish.
        return dbResult.getValue() != null ? ((Boolean)dbResult.getValue()).booleanValue() : false;
    }

    public static boolean saveItems(List items) {
        DbResult dbResult = DbManager.getInstance().runInTransaction(new InsertWatchTask(items));
        return dbResult.getValue() != null ? ((Boolean)dbResult.getValue()).booleanValue() : false;
    }

    public static List queryItems(boolean recentOnly) {
        DbResult dbResult = DbManager.getInstance().runInTransaction(new QueryWatchTask(recentOnly));
        // A null result value becomes an empty list, so this method does not return null for that
        // case.
        return dbResult.getValue() != null ? (List)dbResult.getValue() : new ArrayList(0);
    }

    public static boolean renameItem(WatchItem watchItem, String newName) {
        DbResult dbResult = DbManager.getInstance().runInTransaction(new RenameWatchTask(watchItem, newName));
        return dbResult.getValue() != null ? ((Boolean)dbResult.getValue()).booleanValue() : false;
    }
}
