/*
 * Closes cursors and ends database transactions without letting an exception from the close or end
 * reach the caller.
 */
package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Quiet clean-up for cursors and transactions; null is ignored and failures are only logged.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                DebugConfig.logError("CursorUtils", e);
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        close(cursor);
    }

    public static void closeAll(Cursor... cursors) {
        if (cursors != null) {
            // Null entries are skipped by close, so one null cursor does not stop the rest from
            // closing.
            for (Cursor cursor : cursors) {
                close(cursor);
            }
        }
    }

    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                // endTransaction commits only if setTransactionSuccessful was called; otherwise
                // the transaction rolls back.
                db.endTransaction();
            } catch (Exception e) {
                DebugConfig.logError("CursorUtils", e);
            }
        }
    }
}
