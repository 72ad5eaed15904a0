/*
 * Lazily creates one shared manager that reference-counts a single SQLite connection from the
 * music database helper and runs DbOperation objects against it. Calls to openDatabase and close
 * must be paired: the first open creates the connection, and only the close that brings the count
 * back to zero closes it. runInTransaction does this pairing itself and wraps the operation in a
 * transaction when the operation asks for one.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.database2.MusicDbHelper;
import util.AppHolder;
import util.CursorUtils;
import util.DebugConfig;

public class DbManager {
  private static volatile DbManager instance;

  private SQLiteOpenHelper openHelper;

  private SQLiteDatabase database;

  /**
   * 共享数据库的引用计数, 计数归零时数据库才真正关闭
   */
  private AtomicInteger refCount = new AtomicInteger();

  private DbManager() {
    openHelper = new MusicDbHelper(AppHolder.getInstance().getContext());
  }

  public static DbManager getInstance() {
    if (instance == null) {
      synchronized (DbManager.class) {
        if (instance == null) {
          instance = new DbManager();
        }
      }
    }
    return instance;
  }

  public synchronized SQLiteDatabase openDatabase() {
    int count = refCount.incrementAndGet();
    // Only the first opener fetches the connection, and later callers reuse the cached one; if the
    // writable open throws, it falls back to getReadableDatabase.
    if (count == 1) {
      // open database
      try {
        database = openHelper.getWritableDatabase();
      } catch (Exception e) {
        database = openHelper.getReadableDatabase();
        DebugConfig.logError("DBManager", e);
      }
    }
    return database;
  }

  public synchronized void close() {
    int count = refCount.decrementAndGet();
    if (count == 0) {
      // Close the database
      try {
        if (database != null) {
          database.close();
        }
      } catch (Exception e) {
        DebugConfig.logError("DBManager", e);
      }
    }
  }

  public DbResult runInTransaction(DbOperation operation) {
    SQLiteDatabase db = null;
    DbResult result = new DbResult();
    Object value = null;
    try {
      db = openDatabase();
      if (operation.needsTransaction()) {
        db.beginTransaction();
      }
      value = operation.execute(db);
      if (operation.needsTransaction()) {
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      // Exceptions from opening or from the operation are logged and swallowed, so the result
      // value stays null on failure.
      DebugConfig.logError("DBManager", e);
    } finally {
      // If an exception skipped setTransactionSuccessful, ending the transaction rolls the work
      // back.
      if (operation.needsTransaction()) {
        CursorUtils.endTransaction(db);
      }
      close();
    }
    result.setValue(value);
    return result;
  }
}
