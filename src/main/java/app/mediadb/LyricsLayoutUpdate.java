/*
 * Saves the lyric layout of one mediatbl row as a DbOperation that needs no transaction. execute
 * writes lrc_position and lrc_margin for the given _id, and writes lrc as well only when hasLrc is
 * set.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

public class LyricsLayoutUpdate implements DbOperation {
    private boolean hasLrc;
    private String lrc;
    private int mediaId;
    private int margin;
    private int position;

    public LyricsLayoutUpdate(int mediaId, int margin, int position) {
        this.mediaId = mediaId;
        this.margin = margin;
        this.position = position;
        this.hasLrc = false;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        if (this.hasLrc) {
            values.put("lrc", this.lrc);
        }
        values.put("lrc_position", Integer.valueOf(position));
        values.put("lrc_margin", Integer.valueOf(this.margin));
        // update returns the number of affected rows, so false means no row has this _id.
        return database.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(mediaId)}) > 0;
    }
}
