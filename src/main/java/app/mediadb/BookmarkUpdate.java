/*
 * Writes one VideoBookmark back to the bookmark table as a DbOperation that needs no transaction.
 * execute copies the media id, name, position and time into ContentValues and updates the row
 * whose _id is the bookmark id, using CONFLICT_REPLACE.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.VideoBookmark;

public class BookmarkUpdate implements DbOperation {
    private VideoBookmark bookmark;

    public BookmarkUpdate(VideoBookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("m_id", Integer.valueOf(this.bookmark.getMediaId()));
        values.put("name", this.bookmark.getName());
        values.put("position", Integer.valueOf(this.bookmark.getPosition()));
        values.put("book_time", Long.valueOf(this.bookmark.getTime()));
        // The affected-row count is not checked, so execute returns TRUE even when no row has this
        // _id.
        database.updateWithOnConflict("bookmark", values, "_id = ?", new String[]{String.valueOf(this.bookmark.getBookmarkId())}, SQLiteDatabase.CONFLICT_REPLACE);
        values.clear();
        return Boolean.TRUE;
    }
}
