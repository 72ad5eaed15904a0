/*
 * Reads the lrc column of the mediatbl row whose _id matches the given id, outside a transaction.
 * It returns an empty string when the query gives no cursor or no row, and a cursor that was
 * opened is closed in the finally block.
 */
package app.media.query2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import util.CursorUtils;

public class LrcLoader implements DbOperation {
    private int id;

    public LrcLoader(int id) {
        this.id = id;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public String execute(SQLiteDatabase database) {
        String lrc = "";
        Cursor cursor = database.rawQuery("select lrc from mediatbl WHERE [_id] = ?", new String[]{String.valueOf(this.id)});
        if (cursor == null) {
            return lrc;
        }
        try {
            if (cursor.moveToFirst()) {
                lrc = cursor.getString(0);
            }
            return lrc;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
