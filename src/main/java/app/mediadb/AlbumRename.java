/*
 * Renames a media set in a transaction. A positive id other than 1 renames that playlist, and in
 * mode 0 its picture entry too. In mode 0, ids -5, -4 and -8 rename the album, artist or genre
 * value on every media row and move the picture entry to the new name.
 */
package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import app.database.DbOperation;

public class AlbumRename implements DbOperation {
    private int mode;
    private String newName;
    private MediaSet set;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public AlbumRename(int mode, MediaSet set, String newName) {
        this.mode = mode;
        this.set = set;
        this.newName = newName;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        int id = this.set.getId();
        if (id > 0) {
            // Id 1 falls through to FALSE without any change, as do non-positive ids outside mode
            // 0.
            if (id != 1) {
                db.execSQL("update playlist set name = ? where _id = ? ", new String[]{this.newName, String.valueOf(id)});
                if (this.mode == 0) {
                    db.execSQL("update album_picture set s_name = ? where s_id = ?", new String[]{this.newName, String.valueOf(id)});
                }
                return Boolean.valueOf(true);
            }
        } else if (this.mode == 0) {
            String sql = null;
            if (id == -5) {
                sql = "update mediatbl set album = ? where album = ?";
            } else if (id == -4) {
                sql = "update mediatbl set artist = ? where artist = ?";
            } else if (id == -8) {
                sql = "update mediatbl set genres = ? where genres = ?";
            }
            if (sql != null) {
                // The set's current name is the old value matched in both WHERE clauses, so the
                // set must still carry the old name when this runs.
                db.execSQL(sql, new String[]{this.newName, this.set.getName()});
                db.execSQL("update album_picture set s_name = ? where s_id = ? and s_name = ?", new String[]{this.newName, String.valueOf(id), this.set.getName()});
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
