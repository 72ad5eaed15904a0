package app.media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.database.DbOperation;
import util.CursorUtils;

/**
 * A read of many rows: runs getSql with getArgs and lets readList turn the cursor into a list.
 */
public abstract class CursorItemQuery implements DbOperation<List> {

    protected abstract String getSql();

    protected abstract String[] getArgs();

    /**
     * Appends the rows of the cursor to the given list and returns it.
     */
    protected abstract List readList(Cursor cursor, List list);

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List execute(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(getSql(), getArgs());
            return readList(cursor, new ArrayList());
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
