/*
 * Rewrites mediatbl columns inside a transaction for all rows whose album, artist or genre equals
 * value, chosen by mode. Mode -5 copies several fields from the set onto rows matching the album.
 * Mode -4 replaces the artist, and mode -8 the genre, with the set's name.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import app.database.DbOperation;

public class AlbumMetaUpdate implements DbOperation {
    private int mode;
    private MediaSet set;
    private final String value;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public AlbumMetaUpdate(int mode, String value, MediaSet set) {
        this.mode = mode;
        this.value = value;
        this.set = set;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        if (this.mode == -5) {
            contentValues.put("album", this.set.getName());
            contentValues.put("artist", this.set.getFolderPath());
            contentValues.put("genres", this.set.getCoverPath());
            contentValues.put("year", Integer.valueOf(this.set.getYear()));
            db.update("mediatbl", contentValues, "album = ?", new String[]{this.value});
        } else if (this.mode == -4) {
            contentValues.put("artist", this.set.getName());
            db.update("mediatbl", contentValues, "artist = ?", new String[]{this.value});
        } else if (this.mode == -8) {
            contentValues.put("genres", this.set.getName());
            db.update("mediatbl", contentValues, "genres = ?", new String[]{this.value});
        }
        // Any mode other than -5, -4 or -8 changes nothing, and TRUE comes back however many rows
        // were touched.
        return Boolean.TRUE;
    }
}
