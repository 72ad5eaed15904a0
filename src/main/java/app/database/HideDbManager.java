/*
 * Keeps a second, separately counted SQLite connection for hidden media, taken from a helper built
 * on a path context given the hide directory root. The same pairing rule as the main database
 * holds: openDatabase and close must balance, the first open connects, and the close that returns
 * the count to zero disconnects. runInTransaction opens, wraps the operation in a transaction if
 * it asks for one, and always closes. Any exception is logged and swallowed, so the result carries
 * null.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

import app.database2.DatabasePathContext;
import app.database2.HideMediaDbHelper;
import app.media.util.HideFolderUtil;
import util.AppHolder;
import util.CursorUtils;
import util.DebugConfig;

/**
 * 隐藏媒体数据库
 */
public class HideDbManager {

    private static volatile HideDbManager instance;
    /**
     * Despite its name, this field is the path context; hideTable is what connections are actually
     * taken from.
     */
    private DatabasePathContext openHelper;
    private HideMediaDbHelper hideTable;

    private SQLiteDatabase database;

    /**
     * 共享数据库的引用计数, 计数归零时数据库才真正关闭
     */
    private AtomicInteger refCount = new AtomicInteger();

    private HideDbManager() {
        openHelper = new DatabasePathContext(AppHolder.getInstance().getContext(), HideFolderUtil.getHideDirRoot());
        hideTable = new HideMediaDbHelper(openHelper);
    }

    public static HideDbManager getInstance() {
        if (instance == null) {
            synchronized (HideDbManager.class) {
                if (instance == null) {
                    instance = new HideDbManager();
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        int count = refCount.incrementAndGet();
        // Only the first opener connects; if the writable open throws, it falls back to
        // getReadableDatabase and logs the error.
        if (count == 1) {
            // open database
            try {
                database = hideTable.getWritableDatabase();
            } catch (Exception e) {
                database = hideTable.getReadableDatabase();
                DebugConfig.logError("HideDBManager", e);
            }
        }
        return database;
    }

    public synchronized void close() {
        int count = refCount.decrementAndGet();
        // Any earlier open keeps the connection alive; it is released only when this reaches zero.
        if (count == 0) {
            // Close the database
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                DebugConfig.logError("HideDBManager", e);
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
            DebugConfig.logError("HideDBManager", e);
        } finally {
            // When the operation threw before setTransactionSuccessful, ending the transaction
            // discards its writes.
            if (operation.needsTransaction()) {
                CursorUtils.endTransaction(db);
            }
            // Runs even on failure, which keeps the reference count balanced with the increment
            // inside openDatabase.
            close();
        }
        result.setValue(value);
        return result;
    }

}
