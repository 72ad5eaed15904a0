/*
 * Stores a video bookmark inside one transaction only when no bookmark row already has the same
 * media id and position: a lookup query runs first, then the insert. The result is true only when
 * a new row was written, and the bookmark object then carries that row id.
 */
package app.mediaset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.VideoBookmark;

import app.database.DbOperation;
import util.CursorUtils;

/**
 * Stores a new bookmark unless the media item already has one at the same position. True when it
 * was stored; the bookmark then carries its new row id.
 */
public class BookmarkExistsQuery implements DbOperation<Boolean> {
    private final VideoBookmark bookmark;

    public BookmarkExistsQuery(VideoBookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Both values are bound as strings, and only the pair counts as a duplicate, so the
            // same position on a different media item is still stored.
            cursor = db.rawQuery("select _id from bookmark where m_id = ? and position = ?", new String[]{
                    String.valueOf(bookmark.getMediaId()), String.valueOf(bookmark.getPosition())});
            if (cursor.moveToFirst()) {
                return false;
            }
        } finally {
            // The cursor is closed before the insert runs, including on the early return for a
            // duplicate.
            CursorUtils.close(cursor);
        }
        ContentValues values = new ContentValues();
        values.put("m_id", bookmark.getMediaId());
        values.put("name", bookmark.getName());
        values.put("position", bookmark.getPosition());
        values.put("book_time", bookmark.getTime());
        long id = db.insert("bookmark", null, values);
        // insert reports a failed write as -1; the bookmark id is then left untouched and the
        // caller sees false, just as for a duplicate.
        if (id == -1) {
            return false;
        }
        bookmark.setBookmarkId((int) id);
        return true;
    }
}
