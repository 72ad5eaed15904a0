/*
 * Sets album_pic on the mediatbl row whose _id is mediaId, in a transaction. A null path stores
 * null, and TRUE comes back even when no row matches.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

public class MediaSetPicUpdate implements DbOperation {
    private String albumPic;
    private int mediaId;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public MediaSetPicUpdate(int mediaId, String albumPic) {
        this.mediaId = mediaId;
        this.albumPic = albumPic;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("album_pic", this.albumPic);
        db.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(this.mediaId)});
        return Boolean.TRUE;
    }
}
