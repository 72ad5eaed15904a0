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

    public FolderPathRename(String str, String str2) {
        this.oldFolder = str;
        this.newFolder = str2;
    }

    @Override
    public Boolean execute3(SQLiteDatabase sQLiteDatabase) {
        Cursor rawQuery = null;
        try {
            // Matches the old folder and its subfolders. Every matching row gets a new folder_path and path.
            String prefix = this.oldFolder.endsWith("/") ? this.oldFolder : this.oldFolder + "/";
            rawQuery = sQLiteDatabase.rawQuery("select _id, folder_path, path from mediatbl where folder_path = ? or substr(folder_path, 1, length(?)) = ?", new String[]{this.oldFolder, prefix, prefix});
            if (rawQuery != null && rawQuery.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                int length = this.oldFolder.length();
                do {
                    int i = rawQuery.getInt(0);
                    String string = rawQuery.getString(1);
                    String string2 = rawQuery.getString(2);
                    // The old prefix is cut off by length. Example: old "/a/b", new "/x": "/a/b/c"
                    // becomes "/x/c" and "/a/b/c/s.mp3" becomes "/x/c/s.mp3".
                    String str = this.newFolder + string.substring(length);
                    String str2 = this.newFolder + string2.substring(length);
                    contentValues.clear();
                    contentValues.put("folder_path", str);
                    contentValues.put("path", str2);
                    sQLiteDatabase.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(i)});
                    contentValues.clear();
                    contentValues.put("s_name", str);
                    // The folder's picture row (s_id -6) is keyed by the old folder path and is
                    // renamed with it.
                    sQLiteDatabase.update("album_picture", contentValues, "s_id = ? and s_name = ?", new String[]{String.valueOf(-6), string});
                } while (rawQuery.moveToNext());
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            DebugConfig.logError("MediaFolderUpdate", e);
            return Boolean.FALSE;
        } finally {
            CursorUtils.close(rawQuery);
        }
    }
}
