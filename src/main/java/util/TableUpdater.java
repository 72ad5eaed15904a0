package util;

import android.content.ContentValues;

/**
 * Describes an update of one table row from an entity: the table, the row selection with its
 * arguments, and the values to write.
 */
public interface TableUpdater {

    String tableName();

    String selection(Object entity);

    String[] selectionArgs(Object entity);

    void putValues(ContentValues values, Object entity);
}
