/*
 * Moves media rows from oldFolder to newFolder in one transaction, replacing the old prefix in
 * each row's folder_path and path. It also renames the folder's picture entry, stored with s_id
 * -6. Any exception is logged and gives FALSE. The cursor is closed in finally on both paths.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import util.CursorUtils;
import util.DebugConfig;

public class FolderPathRename implements DbOperation {
    private String newFolder;
    private String oldFolder;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public FolderPathRename(String oldFolder, String newFolder) {
        this.oldFolder = oldFolder;
        this.newFolder = newFolder;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Matches the old folder and its subfolders. Every matching row gets a new folder_path and path.
            String prefix = this.oldFolder.endsWith("/") ? this.oldFolder : this.oldFolder + "/";
            cursor = db.rawQuery("select _id, folder_path, path from mediatbl where folder_path = ? or substr(folder_path, 1, length(?)) = ?", new String[]{this.oldFolder, prefix, prefix});
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                // Cuts with the old folder's own length, so without a trailing slash the separator
                // stays in the rest. For old "/a/b" and new "/x", folder "/a/b/c" becomes "/x/c"
                // and path "/a/b/c/s.mp3" becomes "/x/c/s.mp3". "/a/bc" fails the "/a/b/" prefix
                // check and is not moved.
                int length = this.oldFolder.length();
                do {
                    int id = cursor.getInt(0);
                    String folderPath = cursor.getString(1);
                    String path = cursor.getString(2);
                    String newFolderPath = this.newFolder + folderPath.substring(length);
                    String newPath = this.newFolder + path.substring(length);
                    // The values object is reused, so it is cleared before each update to keep
                    // columns from one table out of the other.
                    contentValues.clear();
                    contentValues.put("folder_path", newFolderPath);
                    contentValues.put("path", newPath);
                    db.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(id)});
                    contentValues.clear();
                    contentValues.put("s_name", newFolderPath);
                    // Rows in one folder share one folder_path, so this runs once per row. After
                    // the first run it finds nothing, because s_name has already changed.
                    db.update("album_picture", contentValues, "s_id = ? and s_name = ?", new String[]{String.valueOf(-6), folderPath});
                } while (cursor.moveToNext());
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            DebugConfig.logError("MediaFolderUpdate", e);
            return Boolean.FALSE;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
