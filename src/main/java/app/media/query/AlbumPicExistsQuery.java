/*
 * Reports whether a path is in use as an album picture: it checks the album_pic column of mediatbl
 * first and checks the s_pic column of album_picture only when the first query finds nothing. Each
 * query uses limit 1, so a single matching row is enough, and no transaction is requested.
 */
package app.media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import util.CursorUtils;

public class AlbumPicExistsQuery implements DbOperation<Boolean> {
    private String path;

    public AlbumPicExistsQuery(String path) {
        this.path = path;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            cursor = db.rawQuery("select _id from mediatbl where [album_pic] = ? limit 1", new String[]{path});
            if (cursor != null) {
                exists = cursor.getCount() > 0;
                // The cursor is closed here because the variable may be reassigned to the second
                // query's cursor below, which would lose this reference.
                cursor.close();
            }
            if (!exists) {
                cursor = db.rawQuery("select _id from album_picture where [s_pic] = ? limit 1", new String[]{path});
                if (cursor != null) {
                    exists = cursor.getCount() > 0;
                    cursor.close();
                }
            }
            return exists;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }
}
