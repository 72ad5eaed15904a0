/*
 * Loads every saved search entry, newest first, into SearchInfo objects appended to the caller's
 * list.
 */
package app.mediaquery;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.SearchInfo;

import java.util.List;

import app.media.query.CursorItemQuery;

public class SearchHistoryLoader extends CursorItemQuery {
    @Override
    protected String[] getArgs() {
        return null;
    }

    @Override
    protected String getSql() {
        return "select * from searchtb order by date desc";
    }

    @Override
    protected List readList(Cursor cursor, List model) {
        // An empty result leaves the list untouched; the column indexes are looked up once before
        // the rows are read.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int date = cursor.getColumnIndex("date");
            do {
                SearchInfo info = new SearchInfo();
                info.setId(cursor.getInt(idIndex));
                // The name column becomes the keyword, and the date column becomes the timestamp.
                info.setKeyword(cursor.getString(nameIndex));
                info.setTimestamp(cursor.getLong(date));
                model.add(info);
            } while (cursor.moveToNext());
        }
        return model;
    }
}
