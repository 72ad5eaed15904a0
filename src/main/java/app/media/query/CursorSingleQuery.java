package app.media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import util.CursorUtils;

/**
 * A read of one row: runs getSql with getArgs and hands the first row to readItem. No row gives
 * null.
 */
public abstract class CursorSingleQuery implements DbOperation {

    protected abstract String getSql();

    protected abstract String[] getArgs();

    /**
     * Reads the row the cursor stands on.
     */
    protected abstract Object readItem(Cursor cursor);

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(getSql(), getArgs());
            return cursor.moveToFirst() ? readItem(cursor) : null;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
