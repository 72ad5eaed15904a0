package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import util.CursorUtils;

/**
 * Upgrade of version 7 files: the music table gains the video columns (width, height,
 * start_time) that createMediaTable has and no other upgrade step adds.
 */
public abstract class MusicTableMigration {

    public static void migrate(SQLiteDatabase db) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(mediatbl)", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            CursorUtils.close(cursor);
        }
        if (!columns.contains("width")) {
            db.execSQL("ALTER TABLE mediatbl ADD width integer default 0");
        }
        if (!columns.contains("height")) {
            db.execSQL("ALTER TABLE mediatbl ADD height integer default 0");
        }
        if (!columns.contains("start_time")) {
            db.execSQL("ALTER TABLE mediatbl ADD start_time integer default 0");
        }
    }
}
