/*
 * Returns the _id of the mediatbl row whose path equals the given string exactly, or -1 when no
 * row matches. If several rows match, the cursor's first row is used. No transaction is requested.
 */
package app.media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import util.CursorUtils;

public class MediaIdByPathQuery implements DbOperation<Integer> {
    private String path;

    public MediaIdByPathQuery(String path) {
        this.path = path;
    }

    @Override
    public Integer execute(SQLiteDatabase db) {
        int mediaId = -1;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id] from mediatbl where path = ?", new String[]{path});
            if (cursor != null && cursor.moveToNext()) {
                mediaId = cursor.getInt(0);
            }
            return mediaId;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }
}
