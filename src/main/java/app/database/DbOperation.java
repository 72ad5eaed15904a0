/*
 * A unit of database work; needsTransaction decides whether runInTransaction wraps execute.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface DbOperation<T> {
  boolean needsTransaction();
  T execute(SQLiteDatabase db);
}
