/*
 * Sets show to 1 or 0 for the folder's rows whose show is at most 1, without a transaction. Rows
 * with higher show values keep them.
 */
package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

public class ShowFolderUpdate implements DbOperation {
    private String folderPath;
    private boolean show;

    @Override
    public boolean needsTransaction() {
        return false;
    }

    public ShowFolderUpdate(boolean show, String folderPath) {
        this.show = show;
        this.folderPath = folderPath;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        db.execSQL("UPDATE mediatbl SET show = ? WHERE folder_path = ? and show <= ?", new String[]{String.valueOf(this.show ? 1 : 0), this.folderPath, String.valueOf(1)});
        return Boolean.TRUE;
    }
}
