/*
 * Records a picture path for a source in album_picture inside a transaction. It updates the row
 * matching the source id and name, or inserts one when none matched and the path is non-empty.
 * When updateMedia is set and the path is non-empty, it also copies the path into album_pic of
 * mediatbl rows matched by the source name.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DbOperation;

public class AlbumPicUpdate implements DbOperation {
    private String picPath;
    private int sourceId;
    private String sourceName;
    private boolean updateMedia;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public AlbumPicUpdate(int sourceId, String sourceName, String picPath, boolean updateMedia) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.picPath = picPath;
        this.updateMedia = updateMedia;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_pic", this.picPath);
        boolean copyToMedia = true;
        // An empty or null path still overwrites a matching row but never inserts a new one.
        if (db.update("album_picture", contentValues, "s_id = ? and s_name = ?", new String[]{String.valueOf(this.sourceId), this.sourceName}) <= 0 && !TextUtils.isEmpty(this.picPath)) {
            contentValues.put("s_id", Integer.valueOf(this.sourceId));
            contentValues.put("s_name", this.sourceName);
            db.insert("album_picture", null, contentValues);
        }
        if (!this.updateMedia || TextUtils.isEmpty(this.picPath)) {
            copyToMedia = false;
        }
        if (!copyToMedia) {
            return Boolean.TRUE;
        }
        // sourceId -5 matches rows by album, -4 by artist and -8 by genre. Any other id leaves sql
        // null, so no media rows change, yet TRUE is returned.
        String sql = null;
        if (this.sourceId == -5) {
            sql = "update mediatbl set [album_pic] = ? where [album] = ?";
        } else if (this.sourceId == -4) {
            sql = "update mediatbl set [album_pic] = ? where [artist] = ?";
        } else if (this.sourceId == -8) {
            sql = "update mediatbl set [album_pic] = ? where [genres] = ?";
        }
        if (sql != null) {
            db.execSQL(sql, new String[]{this.picPath, this.sourceName});
        }
        return Boolean.TRUE;
    }
}
