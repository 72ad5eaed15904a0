/*
 * Updates the name column of every watchtb row whose URL matches the given item; no transaction is
 * requested.
 */
package app.watchhistory2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.video.entity.WatchItem;

public class RenameWatchTask implements DbOperation {
    private WatchItem item;
    private String newName;

    public RenameWatchTask(WatchItem item, String newName) {
        this.item = item;
        this.newName = newName;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", this.newName);
        // Only the stored name changes; the WatchItem object keeps its old name, and success is
        // reported even if no row matched.
        database.updateWithOnConflict("watchtb", values, "url = ?", new String[]{this.item.getUrl()}, SQLiteDatabase.CONFLICT_REPLACE);
        return Boolean.valueOf(true);
    }
}
