/*
 * Reads watch-history rows from watchtb into WatchItem objects, newest watch_date first; with
 * recentOnly set, only the six newest rows are returned.
 */
package app.watchhistory2;

import android.database.Cursor;

import app.media.query.CursorItemQuery;

import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

public class QueryWatchTask extends CursorItemQuery {
    private boolean recentOnly;
    public QueryWatchTask(boolean recentOnly) { this.recentOnly = recentOnly; }

    @Override
    protected String[] getArgs() {
        // Neither query has placeholders, so no arguments are bound.
        return null;
    }

    @Override
    protected String getSql() {
        if (this.recentOnly)
            return "select * from watchtb order by watch_date desc limit 6";
        return "select * from watchtb order by watch_date desc";
    }

    @Override
    protected List readList(Cursor cursor, List items) {
        // A new list is built and the list passed in is not used; an empty cursor yields an empty
        // list.
        List watchItems = new ArrayList();
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop.
            int idIndex = cursor.getColumnIndex("_id");
            int urlIndex = cursor.getColumnIndex("url");
            int nameIndex = cursor.getColumnIndex("name");
            int timeIndex = cursor.getColumnIndex("watch_date");
            do {
                WatchItem watchItem = new WatchItem();
                watchItem.setId(cursor.getInt(idIndex));
                watchItem.setUrl(cursor.getString(urlIndex));
                watchItem.setName(cursor.getString(nameIndex));
                // watch_date supplies the watched position, the same value InsertWatchTask writes
                // into that column.
                watchItem.setWatchedPosition(cursor.getLong(timeIndex));
                watchItems.add(watchItem);
            } while (cursor.moveToNext());
        }
        return watchItems;
    }
}
