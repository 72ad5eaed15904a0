/*
 * Inserts watch-history items into watchtb as one row per item, storing the URL, the name and the
 * watched position.
 */
package app.watchhistory2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.video.entity.WatchItem;

import java.util.List;

import util.ListUtil;

public class InsertWatchTask implements DbOperation {
    private List items;

    public InsertWatchTask(List items) { this.items = items; }

    @Override
    public boolean needsTransaction() {
        return ListUtil.size(this.items) > 1;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        // One ContentValues is reused and cleared after each insert, so no column value carries
        // over to the next item.
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < this.items.size(); i++) {
            WatchItem watchItem = (WatchItem)this.items.get(i);
            contentValues.put("url", watchItem.getUrl());
            contentValues.put("name", watchItem.getName());
            contentValues.put("watch_date", Long.valueOf(watchItem.getWatchedPosition()));
            // With CONFLICT_FAIL a constraint conflict makes this call return -1; the result is
            // ignored and the loop goes on to the next item.
            database.insertWithOnConflict("watchtb", null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
            contentValues.clear();
        }
        return Boolean.valueOf(true);
    }
}
