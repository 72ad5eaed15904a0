/*
 * Returns the playlist with an exact name as a MediaSet, creating the row inside the same
 * transaction when none exists, so the caller always gets a set carrying the name, an id and a
 * creation time.
 */
package app.mediaset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import app.database.DbOperation;
import util.CursorUtils;

/**
 * The playlist with this name, created first when there is none.
 */
public class MediaSetByNameQuery implements DbOperation<MediaSet> {
    private final String name;

    public MediaSetByNameQuery(String name) {
        this.name = name;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public MediaSet execute(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id, sort, setup_time from playlist where name = ?", new String[]{name});
            MediaSet mediaSet = new MediaSet();
            mediaSet.setName(name);
            // Only the first matching row is read; a found playlist also brings its stored sort
            // order, while a new one keeps MediaSet's default.
            if (cursor.moveToFirst()) {
                mediaSet.setId(cursor.getInt(0));
                mediaSet.setSortOrder(cursor.getInt(1));
                mediaSet.setDate(cursor.getLong(2));
            } else {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("setup_time", System.currentTimeMillis());
                // The new row id becomes the set's id; a failed insert gives -1 here.
                mediaSet.setId((int) db.insert("playlist", null, values));
                // The date is read back from values, so the returned time equals the setup_time
                // stored in the row to the millisecond.
                mediaSet.setDate(values.getAsLong("setup_time"));
            }
            return mediaSet;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
