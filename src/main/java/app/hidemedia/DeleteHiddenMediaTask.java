/*
 * A database operation that deletes one media item's row from hide_media_tbl, matched on both its
 * id and its getPath2() path, without asking for a transaction.
 */
package app.hidemedia;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

public class DeleteHiddenMediaTask implements DbOperation {
    private MediaItem item;

    public DeleteHiddenMediaTask(MediaItem item) {
        this.item = item;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        // The bind arguments fill the two placeholders in order. A row is deleted only if both the
        // id and the path match.
        db.execSQL("DELETE FROM hide_media_tbl WHERE _id = ?  and path = ? ",
                new String[]{String.valueOf(item.getId()), item.getPath2()});

        // This returns true even if no row matched.
        return true;
    }
}
