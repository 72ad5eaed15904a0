/*
 * Deletes the bookmark row whose _id matches the bookmark's id, binding the id as an argument,
 * outside a transaction; it reports TRUE even when no row matched.
 */
package database.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.VideoBookmark;

public class DeleteBookmarkTask implements DbOperation {
    private VideoBookmark bookmark;

    public DeleteBookmarkTask(VideoBookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        db.execSQL(
                "DELETE FROM bookmark WHERE _id = ? ",
                new String[] { String.valueOf(bookmark.getBookmarkId())});
        return Boolean.TRUE;
    }
}
