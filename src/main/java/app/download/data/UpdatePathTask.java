/*
 * Rewrites the path column of every download row whose path equals the old path, setting it to the
 * new one, without asking for a transaction.
 */
package app.download.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

public class UpdatePathTask implements DbOperation {

    private String newPath;
    private String oldPath;

    public UpdatePathTask(String oldPath, String newPath) {
        this.newPath = newPath;
        this.oldPath = oldPath;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("path", this.newPath);
        // CONFLICT_FAIL stops the update on a constraint clash; when it succeeds, true comes back
        // whether or not any row matched.
        db.updateWithOnConflict("download", values, "path"
                + " = ?", new String[]{this.oldPath}, SQLiteDatabase.CONFLICT_FAIL);
        return true;
    }
}
