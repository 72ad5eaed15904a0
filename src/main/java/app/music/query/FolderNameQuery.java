/*
 * Reads the single lrc column of the mediatbl row with the given id, handing CursorSingleQuery the
 * SQL, its one bound argument and a reader for column 0.
 */
package app.music.query;

import android.database.Cursor;

import app.media.query.CursorSingleQuery;

/**
 * The lyric file path (lrc) stored for one media id.
 */
public class FolderNameQuery extends CursorSingleQuery {
    private final int mediaId;

    public FolderNameQuery(int mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    protected String getSql() {
        return "select lrc from mediatbl where _id = ?";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{String.valueOf(mediaId)};
    }

    @Override
    protected String readItem(Cursor cursor) {
        // Column 0 is lrc, the only selected column; a SQL NULL in it comes back as null.
        return cursor.getString(0);
    }
}
