/*
 * Deletes album_picture rows whose owner is gone, in a transaction. These are artist, album and
 * folder entries whose name no longer appears in mediatbl, and playlist entries with positive s_id
 * whose playlist row is gone. Ids from all four queries are collected first, each cursor is
 * closed, and then rows are deleted one by one.
 */
package app.mediadb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;

public class OrphanAlbumPicCleanup implements DbOperation {
    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        int i;
        List<Integer> orphanIds = new ArrayList<>();
        String[] queries = new String[]{"select [_id] from album_picture where [s_id] = -4 and [s_name] not in (select [artist] from mediatbl)", "select [_id] from album_picture where [s_id] = -5 and [s_name] not in (select [album] from mediatbl)", "select [_id] from album_picture where [s_id] = -6 and [s_name] not in (select [folder_path] from mediatbl)", "select [_id] from album_picture where [s_id] > 0 and [s_id] not in (select [_id] from playlist)"};
        int id;
        // Four matches the length of the queries array.
        for (i = 0; i < 4; i++) {
            Cursor cursor = db.rawQuery(queries[i], null);
            while (cursor != null && cursor.moveToNext()) {
                orphanIds.add(Integer.valueOf(cursor.getInt(0)));
            }
            CursorUtils.closeAll(cursor, null);
        }
        // Deletion starts only after every cursor is closed, so no query reads album_picture while
        // its rows are being removed.
        for (Integer orphanId : orphanIds) {
            id = orphanId.intValue();
            db.execSQL("delete from album_picture where [_id] = " + id);
        }
        return Boolean.TRUE;
    }
}
