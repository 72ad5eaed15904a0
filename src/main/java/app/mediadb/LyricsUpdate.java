package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

/**
 * Writes lyric fields of one mediatbl row. Only the columns put into the ContentValues change; the
 * rest of the row keeps its stored values.
 */
public class LyricsUpdate implements DbOperation {
    private boolean hasLrc;
    private String lrc;
    private int mediaId;
    private int offset;
    private int position;

    public LyricsUpdate(int mediaId, int offset, int position) {
        this.mediaId = mediaId;
        this.offset = offset;
        this.position = position;
        hasLrc = false;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // Only the two-argument constructor sets hasLrc, so the lyric text is written only when it
        // was given.
        if (hasLrc) {
            values.put("lrc", this.lrc);
        }
        // -1 leaves the stored value unchanged
        if (position != -1) {
            values.put("lrc_position", Integer.valueOf(position));
        }
        if (offset != -1) {
            values.put("lrc_offset", Integer.valueOf(offset));
        }
        // Returns true only when a row with this _id exists. If all three columns are skipped, the
        // values are empty, and SQLiteDatabase.update rejects an empty set, so nothing is written.
        if (values.size() == 0) {
            return false;
        }
        return database.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(mediaId)}) > 0;
    }

    public LyricsUpdate(int mediaId, String lrc) {
        this.mediaId = mediaId;
        this.lrc = lrc;
        // Zero, not -1, so saving new lyrics also resets the stored offset and position to 0.
        this.offset = 0;
        this.position = 0;
        this.hasLrc = true;
    }
}
